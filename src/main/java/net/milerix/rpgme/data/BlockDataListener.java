package net.milerix.rpgme.data;

import java.util.Collection;
import java.util.List;

import net.milerix.rpgme.RPGme;

import nl.pririren.plugin.Listener;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Base of a listener that keeps one layer of block data, named by its key, in the plugin's
 * {@link DataManager}. Block breaks and piston moves are passed to the subclass; blocks destroyed
 * in other ways lose their data in that layer.
 */
public abstract class BlockDataListener extends Listener<RPGme> {

	protected final DataManager dataStore;
	private final String key;

	public BlockDataListener(RPGme plugin, String key) {
		super(plugin);
		this.key = key;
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

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onExplode(BlockExplodeEvent e) {
		clear(e.blockList());
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onExplode(EntityExplodeEvent e) {
		clear(e.blockList());
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBurn(BlockBurnEvent e) {
		dataStore.remove(e.getBlock(), key);
	}

	/** Flowing water or lava washes away the block it flows into. */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onFlow(BlockFromToEvent e) {
		if (e.getToBlock().getType() != Material.AIR) dataStore.remove(e.getToBlock(), key);
	}

	/** Entities changing a block to air, such as falling blocks or endermen. */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onEntityChange(EntityChangeBlockEvent e) {
		if (e.getTo() == Material.AIR) dataStore.remove(e.getBlock(), key);
	}

	private void clear(Collection<Block> blocks) {
		for (Block block : blocks)
			dataStore.remove(block, key);
	}

}
