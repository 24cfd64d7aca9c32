/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

public interface Item extends Entity {

    org.bukkit.inventory.ItemStack getItemStack();

    void setItemStack(org.bukkit.inventory.ItemStack stack);

    void setPickupDelay(int delay);
}
