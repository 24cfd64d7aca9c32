/* Stand-in for the WorldGuard plugin (see README, "stubs/"): a box of blocks, corners included,
 * and the players who are its members. */
package com.sk89q.worldguard.protection.regions;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ProtectedRegion {

    private final int minX, minY, minZ, maxX, maxY, maxZ;
    private final Set<UUID> members = new HashSet<>();

    public ProtectedRegion(int x1, int y1, int z1, int x2, int y2, int z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public boolean contains(int x, int y, int z) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    public boolean isMember(UUID player) {
        return members.contains(player);
    }
}
