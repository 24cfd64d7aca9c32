/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.inventory;

public interface BrewerInventory extends Inventory {

    /** The ingredient slot, above the three potions (slots 0 to 2). */
    ItemStack getIngredient();
}
