/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

public interface ThrownPotion extends Projectile {

    java.util.Collection<org.bukkit.potion.PotionEffect> getEffects();

    org.bukkit.inventory.ItemStack getItem();
}
