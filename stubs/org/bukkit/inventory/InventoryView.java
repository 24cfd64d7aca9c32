/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): an open window, the top inventory
 * above the player's own. Raw slots count the top inventory first. */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract ItemStack getCursor();

    public abstract void setCursor(ItemStack item);

    public String getTitle() {
        return getTopInventory().getTitle();
    }

    public ItemStack getItem(int slot) {
        return slot < getTopInventory().getSize() ? getTopInventory().getItem(slot) : getBottomInventory().getItem(convertSlot(slot));
    }

    /** The slot within its own inventory: the player's rows come after the top, hotbar last. */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top)
            return rawSlot;
        int slot = rawSlot - top;
        return slot >= 27 ? slot - 27 : slot + 9;
    }
}
