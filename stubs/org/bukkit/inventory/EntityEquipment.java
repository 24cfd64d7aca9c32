/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.inventory;

public interface EntityEquipment {

    ItemStack getItemInHand();

    void setItemInHand(ItemStack stack);

    void setHelmet(ItemStack helmet);

    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);
}
