package net.milerix.rpgme.util;

import java.util.Collection;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.data.BlockData;
import net.milerix.rpgme.menu.ExpAddMenu;

import nl.pririren.nbtlib.CompoundTag;
import nl.pririren.nbtlib.NBTFactory;
import nl.pririren.plugin.Listener;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public class DataListener extends Listener<RPGme> {

	private final BlockData data = BlockData.instance();

	public DataListener(RPGme plugin) {
		super(plugin);
	}

	/**
	 * Field initializers run after super(plugin) returns, so this reads plugin after the
	 * superclass constructor has run.
	 */
	private final MetadataValue trueValue = new FixedMetadataValue(plugin, true);

	@EventHandler
	public void onSpawn(SpawnerSpawnEvent event) {
		// Marks mobs from spawners so other code can tell them apart by the "MonsterSpawner" key.
		event.getEntity().setMetadata("MonsterSpawner", trueValue);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onItemUse(PlayerInteractEvent e) {
		// MONITOR priority only reacts to the click. The tag needs at least two ints: the first
		// and second entries go to ExpAddMenu.
		if (e.hasItem() && e.getItem().getType() == Material.BOOK) {
			CompoundTag tag = NBTFactory.getFrom(e.getItem());
			if (tag != null) {
				// This local array hides the BlockData field of the same name.
				int[] data = tag.getIntegerArray("expTomb");
				if (data != null) new ExpAddMenu(plugin, e.getPlayer(), data[0], data[1]).openGUI();
			}
		}
	}

	/**
	 * Remove data from exploding blocks that are not added back to the game
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onExplode(BlockExplodeEvent e) {
		// Blocks left in blockList are the ones the explosion destroys, so only their data is
		// cleared.
		untagBlocks(e.blockList());
	}

	/**
	 * Remove data from exploding blocks that are not added back to the game
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onExplode(EntityExplodeEvent e) {
		untagBlocks(e.blockList());
	}

	/**
	 * Remove data from all blocks overwritten by flowing water / lava
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onFlow(BlockFromToEvent e) {
		Block to = e.getToBlock();
		// The flow overwrites the target block; air has no data to clear.
		if (to.getType() != Material.AIR) untagBlock(to);
	}

	/**
	 * Remove data when entities change blocks to air (falling blocks)
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onEntityChange(EntityChangeBlockEvent e) {
		// Only a change to air clears data. A block that lands and becomes solid keeps whatever is
		// stored at its new spot.
		if (e.getTo() == Material.AIR) untagBlock(e.getBlock());
	}

	/**
	 * Remove data from all blocks that are moved by pistons
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPistonExpand(BlockPistonExtendEvent e) {
		// Pushed blocks leave their position, so data tied to the old location would otherwise
		// stay behind.
		untagBlocks(e.getBlocks());
	}

	/**
	 * Untag data from blocks that are burned by fire
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBurn(BlockBurnEvent e) {
		untagBlock(e.getBlock());
	}

	private void untagBlocks(Collection<Block> blocks) {
		for (Block b : blocks) {
			untagBlock(b);
		}
	}

	/**
	 * Only registered materials are tracked, so other types are skipped. Both the flag and the
	 * stored string are cleared so no stale data stays at the location.
	 */
	private void untagBlock(Block block) {
		if (data.isRegistered(block.getType())) {
			data.setFlagged(block, false);
			data.removeString(block);
		}
	}
}
