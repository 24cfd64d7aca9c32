/*
 * Tracks whether blocks of registered materials were placed by a player, as a boolean flag under
 * KEY in the block data store. Placing sets the flag, pistons carry it along with moved blocks,
 * and breaking queues the block so the scheduled run clears its flag later.
 */
package net.milerix.rpgme.util;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.data.BlockDataListener;
import net.milerix.rpgme.data.BooleanStorage;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;

public class PlayerPlacedListener extends BlockDataListener implements Runnable {

  public static final String KEY = "PlayerPlaced";
  /**
   * Shared by every instance and empty until registerMaterial adds types; untracked materials are
   * ignored by place, break and piston handling.
   */
  private static final Set<Material> trackables = EnumSet.noneOf(Material.class);

  public static void registerMaterial(Material... materials) {
    for(Material mat : materials)
      trackables.add(mat);
  }

  private final List<Block> toRemove = new ArrayList<Block>(4);

  public PlayerPlacedListener(RPGme plugin) {
    super(plugin, KEY);
  }

  @Override
  public void registerListeners() {
    super.registerListeners();
    // Starts run on the server thread after 200 ticks, then repeats it every 3 ticks.
    plugin.getServer().getScheduler().runTaskTimer(plugin, this, 200, 3);
  }

  public boolean isPlayerPlaced(Block block) {
    // Assumes the KEY layer of the block's world is a BooleanStorage; the flag is read but left in
    // place.
    return ((BooleanStorage)dataStore.getLayer(block.getWorld(), KEY)).getData(block);
  }

  /**
   * Gets PlayerPlaced data and removes it
   */
  public boolean collectPlayerPlaced(Block block) {
    return dataStore.collect(block, KEY, Boolean.class);
  }

  public void setPlayerPlaced(Block block, boolean value) {
    dataStore.set(block, KEY, value);
  }

  @Override
  public void run() {
    if (!toRemove.isEmpty()) {
      for (Block block : toRemove) {
        dataStore.remove(block, KEY);
      }
      toRemove.clear();
    }
  }

  @Override
  public void onBreak(Block block, Player player) {
    if (block.isEmpty() || !trackables.contains(block.getType()))
      return;
    // Removal waits for run, so the flag can still be read with isPlayerPlaced while this break is
    // being handled.
    toRemove.add(block);
  }

  @Override
  protected void onPiston(List<Block> blocks, BlockFace direction) {
    // Need to do this in reverse to prevent overwriting
    ListIterator<Block> it = blocks.listIterator(blocks.size());
    // Walking last to first collects each block's flag from its target spot before the block
    // behind writes there; for blocks A then B pushed forward, B moves first, then A takes B's old
    // spot.
    while (it.hasPrevious()) {
      Block block = it.previous();
      if (trackables.contains(block.getType())) {
        boolean value = dataStore.collect(block, KEY, Boolean.class);
        // Only true flags are moved; collect has already removed the old entry either way.
        if (value)
          dataStore.set(block.getRelative(direction), KEY, value);
      }
    }
  }

  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
  public void onPlace(BlockPlaceEvent event) {
    if (trackables.contains(event.getBlock().getType())) {
      setPlayerPlaced(event.getBlock(), true);
    }
  }
}
