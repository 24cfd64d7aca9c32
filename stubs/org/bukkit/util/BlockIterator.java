/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the blocks along an entity's line of
 * sight, nearest first, up to a distance. */
package org.bukkit.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class BlockIterator implements Iterator<Block> {

    /**
     * Samples the sight line every 0.1 blocks and can miss blocks it only clips, unlike Bukkit,
     * which visits each block the line crosses.
     */
    private static final double STEP = 0.1;
    private final Location position;
    private final Vector step;
    private double left;
    private Block next, last;

    public BlockIterator(LivingEntity entity, int maxDistance) {
        this.position = entity.getEyeLocation();
        this.step = position.getDirection().multiply(STEP);
        this.left = maxDistance;
        advance();
    }

    private void advance() {
        next = null;
        while (next == null && left >= 0) {
            Block block = position.getBlock();
            if (last == null || !block.equals(last))
                next = block;
            position.add(step);
            left -= STEP;
        }
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Block next() {
        if (next == null)
            throw new NoSuchElementException();
        last = next;
        advance();
        return last;
    }
}
