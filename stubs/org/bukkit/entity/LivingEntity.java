/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Bukkit's LivingEntity also declares removePotionEffect, getRemainingAir and getLastDamage, which
 * are left out here.
 */
public interface LivingEntity extends Damageable, ProjectileSource {

    double getEyeHeight();

    double getEyeHeight(boolean ignoreSneaking);

    Location getEyeLocation();

    EntityEquipment getEquipment();

    boolean addPotionEffect(PotionEffect effect);

    boolean addPotionEffect(PotionEffect effect, boolean force);

    boolean hasPotionEffect(PotionEffectType type);

    Collection<PotionEffect> getActivePotionEffects();

    Player getKiller();

    boolean hasLineOfSight(Entity other);
}
