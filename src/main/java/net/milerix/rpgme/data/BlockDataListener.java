package net.milerix.rpgme.data;

import java.util.List;

import net.milerix.rpgme.RPGme;

import nl.pririren.plugin.Listener;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;

/**
 * Base of a listener that keeps one layer of block data, named by its key, in the plugin's
 * {@link DataManager}. Block breaks and piston moves are passed to the subclass.
 */
public abstract class BlockDataListener extends Listener<RPGme> {

	protected final DataManager dataStore;

	public BlockDataListener(RPGme plugin, String key) {
		super(plugin);
		dataStore = plugin.getModule(DataManager.class);
	}

	/** The player is null when no player broke the block. */
	protected abstract void onBreak(Block block, Player player);

	protected abstract void onPiston(List<Block> blocks, BlockFace direction);

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBreak(BlockBreakEvent e) {
		onBreak(e.getBlock(), e.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPiston(BlockPistonExtendEvent e) {
		onPiston(e.getBlocks(), e.getDirection());
	}

}
