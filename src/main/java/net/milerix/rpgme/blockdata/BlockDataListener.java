/*
 * Forwards block breaks and piston extensions to each registered DataWatcher, in the order they
 * were added. It also erases the PlayerPlacedWatcher and FarmingWatcher layers of blocks destroyed
 * by explosions, fire, flowing liquid or entities. Every handler runs at MONITOR and skips
 * cancelled events, so it acts only on changes that other listeners let stand. Watchers added
 * later miss earlier events.
 */
package net.milerix.rpgme.blockdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.milerix.rpgme.RPGme;

import nl.pririren.plugin.Listener;

import org.bukkit.Material;
import org.bukkit.block.Block;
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
 * Passes block breaks and piston moves to the registered {@link DataWatcher}s, and clears the data
 * of blocks that are destroyed in other ways.
 */
public class BlockDataListener extends Listener<RPGme> {

	/**
	 * Filled only by addWatcher, with no duplicate check, so a watcher added twice is called twice
	 * per event.
	 */
	private final List<DataWatcher> watchers = new ArrayList<>();

	public BlockDataListener(RPGme plugin) {
		super(plugin);
	}

	public void addWatcher(DataWatcher watcher) {
		watchers.add(watcher);
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBreak(BlockBreakEvent e) {
		for (DataWatcher watcher : watchers)
			watcher.onBreak(e.getBlock(), e.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPiston(BlockPistonExtendEvent e) {
		// Each watcher gets the moved blocks and the push direction.
		for (DataWatcher watcher : watchers)
			watcher.onPiston(e.getBlocks(), e.getDirection());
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
		clear(e.getBlock());
	}

	/** Flowing water or lava washes away the block it flows into. */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onFlow(BlockFromToEvent e) {
		// A flow into air destroys nothing, so only a non-air target has its data cleared.
		if (e.getToBlock().getType() != Material.AIR) clear(e.getToBlock());
	}

	/** Entities changing a block to air, such as falling blocks or endermen. */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onEntityChange(EntityChangeBlockEvent e) {
		// Only a change to air counts as removal; other changes keep the block's data.
		if (e.getTo() == Material.AIR) clear(e.getBlock());
	}

	private void clear(Collection<Block> blocks) {
		for (Block block : blocks)
			clear(block);
	}

	private void clear(Block block) {
		// The manager is looked up per block, so an explosion looks it up once for each block in
		// its list.
		DataManager manager = plugin.getModule(DataManager.class);
		// Only these two layers are removed; any other layer keeps its value for the block.
		manager.remove(block, PlayerPlacedWatcher.KEY);
		manager.remove(block, FarmingWatcher.KEY);
	}

}
