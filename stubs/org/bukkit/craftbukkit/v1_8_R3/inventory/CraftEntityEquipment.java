/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): what a mob holds and wears; a
 * player's equipment is its inventory. */
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftEntityEquipment implements EntityEquipment {

    /** Hand, boots, leggings, chestplate, helmet. */
    private final ItemStack[] items = new ItemStack[5];
    private final PlayerInventory inventory;

    public CraftEntityEquipment() {
        this(null);
    }

    public CraftEntityEquipment(PlayerInventory inventory) {
        this.inventory = inventory;
    }

    private ItemStack get(int slot) {
        // An empty slot gives null here, while CraftBukkit gives an AIR stack.
        return inventory == null ? items[slot] : slot == 0 ? inventory.getItemInHand() : inventory.getItem(35 + slot);
    }

    private void set(int slot, ItemStack item) {
        if (inventory == null)
            items[slot] = item;
        else if (slot == 0)
            inventory.setItemInHand(item);
        else
            inventory.setItem(35 + slot, item);
    }

    @Override
    public ItemStack getItemInHand() {
        return get(0);
    }

    @Override
    public void setItemInHand(ItemStack stack) {
        set(0, stack);
    }

    @Override
    public void setHelmet(ItemStack helmet) {
        set(4, helmet);
    }

    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {get(1), get(2), get(3), get(4)};
    }

    @Override
    public void setArmorContents(ItemStack[] armor) {
        // An armour array shorter than four throws here; CraftBukkit clears the missing slots.
        for (int i = 0; i < 4; i++)
            set(i + 1, armor[i]);
    }
}
