/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a player's inventory: 36 slots, the
 * hotbar first, then four armour slots from boots to helmet. */
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {

    private int heldItemSlot;

    public CraftInventoryPlayer(InventoryHolder holder) {
        super(holder, InventoryType.PLAYER, 40, null);
    }

    @Override
    protected int getStorageSize() {
        return 36;
    }

    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {items[36], items[37], items[38], items[39]};
    }

    @Override
    public ItemStack getItemInHand() {
        return items[heldItemSlot];
    }

    @Override
    public void setItemInHand(ItemStack stack) {
        setItem(heldItemSlot, stack);
    }
}
