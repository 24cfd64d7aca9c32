/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;
    private final Block blockAgainst;
    /**
     * Stored but never returned: this stub has no getItemInHand, getBlockPlaced or canBuild, which
     * Bukkit's BlockPlaceEvent offers.
     */
    private final ItemStack itemInHand;
    private final Player player;

    public BlockPlaceEvent(Block block, Block blockAgainst, ItemStack itemInHand, Player player) {
        super(block);
        this.blockAgainst = blockAgainst;
        this.itemInHand = itemInHand;
        this.player = player;
    }

    public Block getBlockAgainst() {
        return blockAgainst;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
