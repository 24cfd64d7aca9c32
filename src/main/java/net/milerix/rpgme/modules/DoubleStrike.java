/*
 * Gives right-clicks on living entities three attack-skill abilities, chosen by what the player
 * holds. An empty hand tries to disarm the target. A sword deals an extra hit scaled from the
 * weapon's damage. An axe deals a hit plus a small explosion and knockback. Each ability checks
 * its own unlock level and cooldown before any effect, and the listener adds the disarm cooldown
 * only when a disarm succeeds. Villagers, wolves and ocelots are skipped.
 */
package net.milerix.rpgme.modules;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.milerix.rpgme.Message;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.skills.attack.Attack;
import net.milerix.rpgme.skills.Combat;
import net.milerix.rpgme.util.Skills;

import nl.pririren.effect.ParticleEffect;
import nl.pririren.nms.NMS;
import nl.pririren.util.Maths;
import nl.pririren.util.Scaler;
import nl.pririren.util.StringUtil;
import nl.pririren.util.TimeUtil;
import nl.pririren.util.cooldown.Cooldown;
import nl.pririren.util.cooldown.SimpleCooldown;
import nl.pririren.util.cooldown.VarEnergyPerSecCooldown;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class DoubleStrike extends SkillAbility<Attack> {

    private final Set<EntityType> ignore = EnumSet.of(EntityType.VILLAGER, EntityType.WOLF, EntityType.OCELOT);
    private final int disarmUnlock, doublestrikeUnlock, aoeUnlock;
    private final Scaler disarmSuccess, doublestrikeEnergy, doublestrikeDamage, aoeCdLength;
    private final Cooldown disarmCooldown, doublestrikeCooldown, aoeCooldown;

    public DoubleStrike(Attack skill) {
        super(skill);
        // Unlock levels are clamped to the range 0 to 100, whatever the config holds.
        disarmUnlock = Maths.clamp(skill.getConfig().getInt("Double Strike.disarm unlocked", 25), 0, 100);
        aoeUnlock = Maths.clamp(skill.getConfig().getInt("Double Strike.aoe unlocked", 50), 0, 100);
        doublestrikeUnlock = Maths.clamp(skill.getConfig().getInt("Double Strike.doublestike unlocked", 70), 0, 100);

        disarmSuccess = new Scaler(disarmUnlock, 20D, 100, 100D);
        // A fixed 60 second cooldown that does not change with level.
        disarmCooldown = new SimpleCooldown(skill.plugin, 60 * 1000L);

        doublestrikeCooldown = new VarEnergyPerSecCooldown(skill.plugin, 20, 50);
        doublestrikeEnergy = new Scaler(doublestrikeUnlock, 1D, 100, 5D);
        doublestrikeDamage = new Scaler(doublestrikeUnlock, 1.5D, 100, 2.5D);

        aoeCooldown = new SimpleCooldown(skill.plugin);
        aoeCdLength = new Scaler(aoeUnlock, 60D, 100, 5D);

        addNotification(disarmUnlock, "✪", "Disarm", Messages.getNotification(getClass(), 1));
        addNotification(aoeUnlock, "✪", "Axe Slap", Messages.getNotification(getClass(), 2));
        addNotification(doublestrikeUnlock, "✪", "Double Strike", Messages.getNotification(getClass(), 3));
    }

    @Override
    public void addCurrentStatistics(int forlevel, List<String> list) {
        if (forlevel >= disarmUnlock) {
            list.add("Disarm Success:" + disarmSuccess.readableScale(forlevel) + "%");
        }
        if(forlevel>=doublestrikeUnlock){
            // Shown as 20 divided by the scaled energy, so an energy of 4 reads as 5 seconds.
            list.add("DoubleStrike Max cooldown:"+ StringUtil.readableDecimal(20D/doublestrikeEnergy.scale(forlevel))+"s");
        }
        if(forlevel>= aoeUnlock)
            list.add("Slap Cooldown:"+aoeCdLength.readableScale(forlevel)+"s");
    }

    @EventHandler
    public void onHit(PlayerInteractEntityEvent e) {
        final Entity entity = e.getRightClicked();
        if (!(entity instanceof LivingEntity) || ignore.contains(entity.getType())) {
            return;
        }
        final Player p = e.getPlayer();
        final ItemStack item = p.getItemInHand();
        // Both null and air count as an empty hand.
        if (item == null || item.getType() == Material.AIR) {
            if (doDisarm(p, entity)) {
                // The cooldown starts only on a successful disarm, so failed rolls and unarmed
                // targets can be tried again right away.
                disarmCooldown.add(p);
                entity.getWorld().playSound(entity.getLocation(), Sound.ANVIL_LAND, 1.3f, 1f);
            }
        } else if (item.getType().name().endsWith("SWORD")) {
            if (entity instanceof LivingEntity) {
                doDoubleStrike(p, (LivingEntity) entity);
            }
        } else if (item.getType().name().endsWith("_AXE")) {
            if (entity instanceof LivingEntity) {
                doAoeAttack(p, (LivingEntity) entity);
            }
        }
    }

    public void doDoubleStrike(Player p, LivingEntity target) {
        final int level = getLevel(p);
        if (level < doublestrikeUnlock) {
            return;
        }
        if (doublestrikeCooldown.isOnCooldown(p)) {
            NMS.packets.sendToActionbar(p, Message.format("oncooldown", TimeUtil.readableAsMinuteFormat((int) (doublestrikeCooldown.getMillisRemaining(p) / 1000))));
            return;
        }
        //Cooldown
        final long energy = Math.round((doublestrikeEnergy.scale(level) * 1000));
        doublestrikeCooldown.add(p, energy);

        NMS.packets.doArmSwing(p);

        //Do additional Damage
        final double damage = Combat.getDamageAttribute(p.getItemInHand().getType()) * doublestrikeDamage.scale(level);
        target.damage(damage, p);
    }

    public void doAoeAttack(Player p, LivingEntity target) {
        final int level = getLevel(p);
        if (level < aoeUnlock) {
            return;
        }
        if (aoeCooldown.isOnCooldown(p)) {
            NMS.packets.sendToActionbar(p, Message.format("oncooldown", TimeUtil.readableAsMinuteFormat((int) (aoeCooldown.getMillisRemaining(p) / 1000))));
            return;
        }

        // The scaled length is rounded to whole seconds, then converted to milliseconds for the
        // cooldown.
        final int cooldown = (int)Math.round(aoeCdLength.scale(level));
        aoeCooldown.add(p, cooldown * 1000);

        NMS.packets.doArmSwing(p);
        ParticleEffect.EXPLOSION_NORMAL.display(0.2f, 0.2f, 0.2f, 0.15f, 10, target.getLocation().add(0,1,0), p);
        target.getWorld().playSound(target.getLocation(), Sound.EXPLODE, 0.5f, 1);

        target.damage(Combat.getDamageAttribute(p.getItemInHand().getType()), p);

        // dir runs from the player's feet to the target's feet. It is cloned for the explosion
        // point because normalize below changes it in place.
        final Vector dir = target.getLocation().subtract(p.getLocation()).toVector();
        // The explosion sits halfway along dir, measured from the player's eyes: with the target 4
        // blocks ahead, it goes off 2 blocks ahead at eye height. It has power 1.8, with no fire
        // and no block damage.
        final Vector expl = dir.clone().multiply(0.5).add(p.getEyeLocation().toVector());
        target.getWorld().createExplosion(expl.getX(), expl.getY(), expl.getZ(), 1.8F, false, false);
        // For a target at the same height, the normalized horizontal part has length 1, so the
        // target is thrown at 2.2 horizontally and 0.44 upward.
        target.setVelocity(dir.normalize().setY(0.2).multiply(2.2));
    }

    public boolean doDisarm(Player p, Entity target) {
        final int level = getLevel(p);
        if (level < disarmUnlock) {
            return false;
        }
        if (disarmCooldown.isOnCooldown(p)) {
            NMS.packets.sendToActionbar(p, Message.format("oncooldown", TimeUtil.readableAsMinuteFormat((int) (disarmCooldown.getMillisRemaining(p) / 1000))));
            return false;
        }
        // A failed chance roll still plays a sound but returns false, so no cooldown starts.
        if (!disarmSuccess.isRandomChance(level)) {
            target.getWorld().playSound(target.getLocation(), Sound.SKELETON_HURT, 1.3f, 1f);
            return false;
        }

        if (target instanceof LivingEntity) {
            final LivingEntity le = (LivingEntity) target;
            // An unarmed target has nothing to take.
            if (le.getEquipment().getItemInHand().getType() == Material.AIR) {
                return false;
            }
            // This is read from the config on each attempt rather than stored in the constructor.
            final boolean allowsDrops = skill.getConfig().getBoolean("Double Strike.disarm can drop item", true);
            if (le instanceof InventoryHolder) {
                final Inventory inv = ((InventoryHolder) le).getInventory();
                // firstEmpty returns -1 for a full inventory. The item can then only be dropped,
                // and only if drops are allowed.
                int firstslot = inv.firstEmpty();
                if (firstslot >= 0) {
                    inv.setItem(firstslot, le.getEquipment().getItemInHand());
                    le.getEquipment().setItemInHand(new ItemStack(Material.AIR));
                    return true;
                }
                if (allowsDrops) {
                    le.getWorld().dropItemNaturally(le.getEyeLocation(), le.getEquipment().getItemInHand());
                    le.getEquipment().setItemInHand(new ItemStack(Material.AIR));
                    return true;
                }
            } else if (allowsDrops) {
                le.getWorld().dropItemNaturally(le.getEyeLocation(), le.getEquipment().getItemInHand());
                le.getEquipment().setItemInHand(new ItemStack(Material.AIR));
                return true;
            }
        }
        // Reached when drops are off and the item could not be stored, or when the target is not
        // living. The item stays in hand.
        return false;
    }
}
