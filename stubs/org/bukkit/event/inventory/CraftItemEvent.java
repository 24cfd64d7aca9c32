/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.event.inventory;

import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends InventoryClickEvent {

    private final Recipe recipe;

    public CraftItemEvent(Recipe recipe, InventoryView view, SlotType slotType, int rawSlot, ClickType click, InventoryAction action) {
        super(view, slotType, rawSlot, click, action);
        this.recipe = recipe;
    }

    /**
     * Unlike Bukkit, getInventory is not narrowed to a CraftingInventory here.
     */
    public Recipe getRecipe() {
        return recipe;
    }
}
