/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a window a player has open. */
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class CraftInventoryView extends InventoryView {

    private final HumanEntity player;
    private final Inventory top;
    private ItemStack cursor;

    public CraftInventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public ItemStack getCursor() {
        // The server answers an empty cursor with an AIR stack, never null.
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    @Override
    public void setCursor(ItemStack item) {
        this.cursor = item;
    }
}
