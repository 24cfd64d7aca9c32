/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a brewing stand's inventory. */
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventoryBrewer extends CraftInventory implements BrewerInventory {

    public CraftInventoryBrewer(InventoryHolder holder) {
        super(holder, InventoryType.BREWING);
    }

    @Override
    public ItemStack getIngredient() {
        return getItem(3);
    }
}
