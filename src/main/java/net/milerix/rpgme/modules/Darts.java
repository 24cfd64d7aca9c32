/*
 * Turns an arrow held in hand into a thrown dart. Interacting while holding an arrow uses up one
 * arrow, puts the player on an energy-based cooldown and launches a critical arrow whose speed
 * grows with archery level. From a second level threshold the arrow carries a metadata flag, and
 * the damage listener poisons any living entity hit by a projectile with that flag.
 */
package net.milerix.rpgme.modules;

import java.util.List;

import net.milerix.rpgme.Message;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.skills.archery.Archery;

import nl.pririren.nms.NMS;
import nl.pririren.util.Scaler;
import nl.pririren.util.TimeUtil;
import nl.pririren.util.cooldown.VarMaxEnergyCooldown;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class Darts extends SkillAbility<Archery> {

    private final int UNLOCK;
    private final int POISON_UNLOCK;
    private final Scaler maxEnergy, velocity;
    private final VarMaxEnergyCooldown cooldown;

    public Darts(Archery skill) {
        super(skill);
        // Both thresholds are capped at 99.
        UNLOCK = Math.min(99, skill.getConfig().getInt("Darts.unlocked", 15));
        POISON_UNLOCK = Math.min(99, skill.getConfig().getInt("Darts.poison", 40));
        cooldown = new VarMaxEnergyCooldown(plugin, 1, 12);
        maxEnergy = new Scaler(UNLOCK, 30D, 100, 60D);
        velocity = new Scaler(UNLOCK, 1.5D, 100, 2.2D);

        addNotification(UNLOCK, "✪", "Darts", Messages.getNotification(getClass(), 1));
        addNotification(POISON_UNLOCK, "✦", "Poisoned Darts", Messages.getNotification(getClass(), 2));
    }

    @Override
    public void addCurrentStatistics(int forlevel, List<String> list) {
        if(forlevel>=UNLOCK){
            list.add("Darts Energy:"+(int)Math.round(maxEnergy.scale(forlevel))+"&7 » cost 12");
        }
    }

    @EventHandler
    public void onThrow(PlayerInteractEvent e) {
        // Any interaction counts, as long as the event carries an item and that item is an arrow.
        if (!e.hasItem() || e.getItem().getType() != Material.ARROW) {
            return;
        }

        final Player p = e.getPlayer();
        final int level = skill.getLevel(p);
        if (level < UNLOCK) {
            return;
        }

        if (cooldown.isOnCooldown(p)) {
            NMS.packets.sendToActionbar(p, Message.format("oncooldown", TimeUtil.readableAsMinuteFormat((int) (cooldown.getMillisRemaining(p) / 1000))));
            return;
        }

        final ItemStack rest = p.getItemInHand();
        // One arrow is used per throw. The hand is cleared when the stack runs out, instead of
        // being left holding a zero-size stack.
        rest.setAmount(rest.getAmount() - 1);
        p.setItemInHand(rest.getAmount() > 0 ? rest : null);

        final int max = (int)Math.round(maxEnergy.scale(level));
        // The cap passed here is the level-scaled maxEnergy rounded to a whole number, the same
        // figure shown in the statistics.
        cooldown.add(p, max);
        // The look direction is a unit vector, so the scaled value becomes the launch speed.
        final Vector dir = p.getLocation().getDirection().multiply(velocity.scale(level));
        final Arrow arrow= p.launchProjectile(Arrow.class, dir);
        arrow.setCritical(true);

        if(level>=POISON_UNLOCK)
            arrow.setMetadata("PoisonArrow", new FixedMetadataValue(plugin, true));
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent e){
        if(e.getCause() != EntityDamageEvent.DamageCause.PROJECTILE)
            return;
        if(!e.getDamager().hasMetadata("PoisonArrow"))
            return;
        if(!(e.getEntity() instanceof LivingEntity))
            return;

        final LivingEntity entity = (LivingEntity)e.getEntity();
        // Duration is in ticks, so 50 is two and a half seconds, and amplifier 1 is Poison II.
        // Passing false does not force it over an active effect of the same type.
        entity.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 50, 1, false, true), false);
    }
}
