/*
 * Gives the Attack skill two right-click abilities on living targets: an empty hand tries to
 * disarm the target, and a sword deals an extra hit. onHit filters the event and chooses the path,
 * while doDisarm and doDoubleStrike each check the player's level against that ability's unlock
 * level and a per-player cooldown before acting. Disarm success is rolled from the attacker's
 * level and can be resisted through an Iron Grip roll on a player target's Defence level. The
 * constructor fixes unlock levels and scalers, registers notifications for this skill and, one
 * tick later, one for Defence.
 */
package net.milerix.rpgme.skills.attack;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Message;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.skills.Combat;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;
import net.milerix.rpgme.util.exceptions.SkillNotEnabledException;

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
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class DoubleStrike extends SkillAbility<Attack> {

    /**
     * Right-clicking these entity types never triggers either ability.
     */
    private final Set<EntityType> ignore;
    private final int disarmUnlock, doublestrikeUnlock;
    private final Scaler disarmSuccess, ironGripChance, doublestrikeEnergy, doublestrikeDamage;
    private final Cooldown disarmCooldown, doublestrikeCooldown;

    public DoubleStrike(Attack skill) {
        super(skill);
        ignore = EnumSet.of(EntityType.VILLAGER, EntityType.WOLF, EntityType.OCELOT);
        //Settings
        disarmUnlock = Maths.clamp(skill.getConfig().getInt("Double Strike.disarm unlocked", 25), 0, 100);
        doublestrikeUnlock = Maths.clamp(skill.getConfig().getInt("Double Strike.doublestike unlocked", 70), 0, 100);
        //disarm
        disarmSuccess = new Scaler(disarmUnlock, 35, 100, 100);
        disarmCooldown = new SimpleCooldown(skill.plugin, 60000);
        //doublestrike
        doublestrikeCooldown = new VarEnergyPerSecCooldown(skill.plugin, 20, 50);
        doublestrikeEnergy = new Scaler(doublestrikeUnlock, 1, 100, 5);
        doublestrikeDamage = new Scaler(doublestrikeUnlock, 1.5, 100, 2.5);
        //notifications
        addNotification(disarmUnlock, "✪", "Disarm", Messages.getNotification(getClass(), 1));
        addNotification(doublestrikeUnlock, "✪", "Double Strike", Messages.getNotification(getClass(), 3));
        //Notification and config getter for Defence skill
        final int ironGripUnlock = SkillType.DEFENCE.getConfig().getInt("Iron Grip.unlocked", 50);
        // The Iron Grip unlock comes from Defence's config but is rolled here in isIronGripChance,
        // where its minlvl is this unlock level.
        ironGripChance = new Scaler(ironGripUnlock, 33, 100, 100);
        // Runs on the next tick, so the Defence skill is looked up after this constructor has
        // returned. With Defence off there is none to tell.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (SkillType.DEFENCE.getSkill() != null) SkillType.DEFENCE.getSkill().addNotification(ironGripUnlock, "✉", "Iron Grip",
                        Messages.getMessage("notification_irongrip"));
            }
        }.runTask(plugin);
    }

    @Override
    public void addCurrentStatistics(int forlevel, List<String> list) {
        // Each statistic line is added only once forlevel reaches that ability's unlock level.
        if (forlevel >= disarmUnlock) list.add("Disarm Success:" + disarmSuccess.readableScale(forlevel) + "%");
        if (forlevel >= doublestrikeUnlock) {
            // The shown maximum cooldown is 20 divided by the same per-level value that
            // doDoubleStrike charges, so a value of 4 reads as 5s.
            list.add("DoubleStrike Max cooldown:" + StringUtil.readableDecimal(20 / doublestrikeEnergy.scale(forlevel)) + "s");
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onHit(PlayerInteractEntityEvent e) {
        Entity entity = e.getRightClicked();
        // Non-living and ignored targets return here, before the enabled check or any level
        // lookup.
        if (!(entity instanceof LivingEntity) || ignore.contains(entity.getType())) return;
        Player p = e.getPlayer();
        if (!isEnabled(p)) return;
        ItemStack item = p.getItemInHand();
        if (item == null || item.getType() == Material.AIR) {
            // The disarm cooldown starts only when doDisarm reports success, together with the
            // anvil sound at the target.
            if (doDisarm(p, entity)) {
                disarmCooldown.add(p);
                entity.getWorld().playSound(entity.getLocation(), Sound.ANVIL_LAND, 1.3f, 1f);
            }
        } else if (item.getType().name().endsWith("SWORD") && (entity instanceof LivingEntity)) {
            doDoubleStrike(p, (LivingEntity) entity);
        }
    }

    public void doDoubleStrike(Player p, LivingEntity target) {
        int level = getLevel(p);
        if (level < doublestrikeUnlock) return;
        // The remaining time is truncated to whole seconds for the action bar, so 4,900 ms shows
        // as 4.
        if (doublestrikeCooldown.isOnCooldown(p)) {
            NMS.packets.sendToActionbar(p, Message.format("err_oncooldown",
                    TimeUtil.readableAsMinuteFormat((int) (doublestrikeCooldown.getMillisRemaining(p) / 1000))));
            return;
        }
        // The scaled value is turned into a rounded charge times 1000, so 2.5 becomes 2500, and
        // the cooldown is charged before the damage is dealt.
        long energy = Math.round(doublestrikeEnergy.scale(level) * 1000);
        doublestrikeCooldown.add(p, energy);
        NMS.packets.doArmSwing(p);
        // Damage is the held material's damage attribute times the level multiplier, so 7 times 2
        // gives 14, and passing p as the source credits the hit to the player.
        double damage = Combat.getDamageAttribute(p.getItemInHand().getType()) * doublestrikeDamage.scale(level);
        target.damage(damage, p);
    }

    /**
     * Returns true only when the target's held item was actually removed, which onHit uses to
     * start the cooldown. The checks run in order: living target, target holding something,
     * cooldown, level, then the rolls.
     */
    public boolean doDisarm(Player p, Entity target) {
        if (!(target instanceof LivingEntity)) return false;
        EntityEquipment equipment = ((LivingEntity) target).getEquipment();
        if (equipment.getItemInHand().getType() == Material.AIR) return false;
        if (disarmCooldown.isOnCooldown(p)) {
            NMS.packets.sendToActionbar(p, Message.format("err_oncooldown",
                    TimeUtil.readableAsMinuteFormat((int) (disarmCooldown.getMillisRemaining(p) / 1000))));
            return false;
        }
        final int level = getLevel(p);
        if (level < disarmUnlock) return false;
        // The attacker's roll must succeed and the Iron Grip roll must fail; if either does not
        // happen, the skeleton sound plays and nothing is taken.
        if (disarmSuccess.isRandomChance(level) && !isIronGripChance(target)) {
            boolean allowsDrops = skill.getConfig().getBoolean("Double Strike.disarm can drop item", true);
            if (target instanceof InventoryHolder) {
                Inventory inv = ((InventoryHolder) target).getInventory();
                // firstEmpty gives -1 for a full inventory, which sends the item to the
                // drop-or-refuse branch.
                int firstslot = inv.firstEmpty();
                if (firstslot >= 0) {
                    inv.setItem(firstslot, equipment.getItemInHand());
                    equipment.setItemInHand(new ItemStack(Material.AIR));
                } else {
                    if (allowsDrops) {
                        // The item drops 1.5 blocks above the target's location and the hand is
                        // then emptied.
                        target.getWorld().dropItemNaturally(target.getLocation().add(0, 1.5, 0),
                                equipment.getItemInHand());
                        equipment.setItemInHand(new ItemStack(Material.AIR));
                    } else {
                        // With drops disabled and no free slot, the item stays in hand and the
                        // attacker hears a refusal sound.
                        GameSound.play(Sound.VILLAGER_NO, p);
                        return false;
                    }
                }
            } else {
                // Targets without an inventory can only lose the item by a drop.
                if (allowsDrops) {
                    target.getWorld().dropItemNaturally(target.getLocation().add(0, 1.5, 0), 
                            equipment.getItemInHand());
                    equipment.setItemInHand(new ItemStack(Material.AIR));
                } else {
                    GameSound.play(Sound.VILLAGER_NO, p);
                    return false;
                }
            }
            return true;
        } else {
            target.getWorld().playSound(target.getLocation(), Sound.SKELETON_HURT, 1.3f, 1f);
            return false;
        }
    }

    /**
     * Only player targets can resist, rolled on their Defence level once it reaches minlvl; an
     * unloaded player or a disabled Defence skill counts as no resistance.
     */
    private boolean isIronGripChance(Entity target) {
        if (target.getType() != EntityType.PLAYER) return false;
        try {
            int defence = plugin.players.getLevel((Player) target, SkillType.DEFENCE);
            if (defence >= ironGripChance.minlvl && ironGripChance.isRandomChance(defence))
                return true;
        } catch (PlayerNotLoadedException | SkillNotEnabledException ignore) {}
        return false;
    }

}
