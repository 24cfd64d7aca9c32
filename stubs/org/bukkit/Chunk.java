/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit;

public interface Chunk {

    int getX();

    int getZ();

    World getWorld();
}
