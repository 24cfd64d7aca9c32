/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a 16x16 column of a world. */
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.Chunk;
import org.bukkit.World;

/**
 * Holds only a world and chunk coordinates, so no blocks or entities are loaded or kept through
 * it.
 */
public class CraftChunk implements Chunk {

    private final World world;
    private final int x, z;

    public CraftChunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftChunk && ((CraftChunk) o).world == world && ((CraftChunk) o).x == x && ((CraftChunk) o).z == z;
    }

    @Override
    public int hashCode() {
        return x * 31 + z;
    }
}
