/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;

public interface Block extends Metadatable {

    World getWorld();

    Chunk getChunk();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    Material getType();

    void setType(Material type);

    byte getData();

    void setData(byte data);

    boolean isEmpty();

    Block getRelative(int modX, int modY, int modZ);

    Block getRelative(BlockFace face);

    Block getRelative(BlockFace face, int distance);

    BlockState getState();

    boolean breakNaturally(ItemStack tool);

    Collection<ItemStack> getDrops(ItemStack tool);
}
