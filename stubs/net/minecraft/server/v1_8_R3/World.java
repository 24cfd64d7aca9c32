/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Player;

public class World {

    private final CraftWorld world;
    private final WorldBorder worldBorder = new WorldBorder();

    public World(CraftWorld world) {
        this.world = world;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /** The player nearest to the point within the range, any distance for a negative range. */
    public EntityHuman findNearbyPlayer(double x, double y, double z, double range) {
        EntityHuman nearest = null;
        double best = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player player : world.getPlayers()) {
            double dx = player.getLocation().getX() - x, dy = player.getLocation().getY() - y, dz = player.getLocation().getZ() - z;
            double d = dx * dx + dy * dy + dz * dz;
            if (d < best) {
                best = d;
                nearest = (EntityHuman) ((org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer) player).getHandle();
            }
        }
        return nearest;
    }
}
