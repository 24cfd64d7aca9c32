/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): the state of a furnace or brewing
 * stand, the holder of the inventory that the world keeps for that block. */
package org.bukkit.craftbukkit.v1_8_R3.block;

import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryBrewer;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class CraftContainer extends CraftBlockState implements InventoryHolder {

    private final Inventory inventory;

    public CraftContainer(CraftWorld world, CraftBlock block, InventoryType type) {
        super(block);
        inventory = world.getInventory(block, () -> type == InventoryType.BREWING ? new CraftInventoryBrewer(this) : new CraftInventory(this, type));
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
