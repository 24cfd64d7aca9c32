package nl.pririren.util;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.util.Vector;

/**
 * Shared helpers: one random source, shapes of points and vectors, clicks and faces.
 */
public class CoreUtil {

    public static final Random random = new Random();

    /** Blocks that do something of their own when right-clicked. */
    private static final Set<Material> clickable = EnumSet.of(Material.CHEST, Material.WORKBENCH, Material.FURNACE, Material.BURNING_FURNACE,
            Material.ENCHANTMENT_TABLE, Material.ANVIL, Material.BREWING_STAND, Material.WOOD_BUTTON, Material.STONE_BUTTON);

    public static boolean isRightClick(final Action action) {
        return action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK;
    }

    public static boolean hasClickAction(final Material material) {
        return clickable.contains(material);
    }

    /**
     * @return Points spread evenly on a horizontal circle around the center.
     */
    public static List<Location> circle(final Location center, final double radius, final int points) {
        final List<Location> list = new ArrayList<>(points);
        for (int i = 0; i < points; i++) {
            final double angle = 2 * Math.PI * i / points;
            list.add(center.clone().add(radius * Math.cos(angle), 0, radius * Math.sin(angle)));
        }
        return list;
    }

    /**
     * @return Unit vectors pointing out in every direction, spread over a sphere.
     */
    public static List<Vector> outwardsVectors(final int amount) {
        final List<Vector> list = new ArrayList<>(amount);
        final double golden = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < amount; i++) {
            final double y = 1 - 2 * (i + 0.5) / amount, r = Math.sqrt(1 - y * y);
            list.add(new Vector(r * Math.cos(golden * i), y, r * Math.sin(golden * i)));
        }
        return list;
    }

    /**
     * Shifts each part of the vector by a random amount of at most the offset.
     *
     * @return The same vector.
     */
    public static Vector addNaturalOffset(final Vector vector, final double offset) {
        return vector.add(new Vector((random.nextDouble() * 2 - 1) * offset, (random.nextDouble() * 2 - 1) * offset, (random.nextDouble() * 2 - 1) * offset));
    }

    /**
     * @return The side of the block that faces the location most.
     */
    public static BlockFace getNearestFace(final Block block, final Location location) {
        final Vector to = location.toVector().subtract(block.getLocation().add(0.5, 0.5, 0.5).toVector());
        BlockFace best = BlockFace.UP;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (final BlockFace face : new BlockFace[] {BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
            final double dot = to.dot(new Vector(face.getModX(), face.getModY(), face.getModZ()));
            if (dot > bestDot) {
                bestDot = dot;
                best = face;
            }
        }
        return best;
    }

    /**
     * @return The first key that maps to the value, or null.
     */
    public static <K, V> K getByValue(final Map<K, V> map, final V value) {
        for (final Map.Entry<K, V> e : map.entrySet()) {
            if (e.getValue().equals(value)) return e.getKey();
        }
        return null;
    }
}
