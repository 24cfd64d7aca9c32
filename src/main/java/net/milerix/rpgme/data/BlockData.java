/*
 * Gives the plugin one shared entry point for per-block data: a player-placed flag and an optional
 * string for each block. On enable it stores itself as the static instance, builds a
 * CompoundBlockData manager, loads every current world into it and then listens for world load and
 * unload events. Disable writes each world back. Every block accessor forwards to the manager, so
 * enable must run before any of them, and the registered material set only answers isRegistered.
 */
package net.milerix.rpgme.data;

import java.util.EnumSet;
import java.util.Set;

import net.milerix.rpgme.RPGme;

import nl.pririren.DisableableModule;
import nl.pririren.plugin.Listener;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public class BlockData extends Listener<RPGme> implements DisableableModule {

	/**
	 * Set by enable and returned by instance(); it is null until then.
	 */
	private static BlockData instance;

	public BlockData(RPGme plugin) {
		super(plugin);
	}

	public static BlockData instance() {
		return instance;
	}

	private final Set<Material> registeredMaterials = EnumSet.noneOf(Material.class);

	private IBlockData manager;

	/**
	 * Enable this module
	 */
	@Override
	public void enable() {
		instance = this;
		//Create a manager for saving data.
		manager = new CompoundBlockData();

		//Load data for all existing worlds
		for (World world : plugin.getServer().getWorlds()) {
			manager.loadWorld(world);
		}

		// Registered only after the existing worlds are loaded; a load event for one of those
		// worlds is harmless because the manager skips worlds already in its map.
		registerListeners();
	}

	/**
	 * Disable this module
	 */
	@Override
	public void disable() {
		//Save data of all worlds
		for (World world : plugin.getServer().getWorlds()) {
			manager.unloadWorld(world);
		}
	}

	@EventHandler
	public void onWorldLoad(WorldLoadEvent e) {
		manager.loadWorld(e.getWorld());
	}

	@EventHandler
	public void onWorldUnload(WorldUnloadEvent e) {
		manager.unloadWorld(e.getWorld());
	}

	/**
	 * Registers blocks to be tracked as 'player placed'
	 * @param mats - materials to be tracked
	 */
	public void register(Material... mats) {
		for (Material mat : mats) {
			registeredMaterials.add(mat);
		}
	}

	/**
	 * Registers blocks to be tracked as 'player placed'
	 * @param mats - Iterable Materials to be tracked
	 */
	public void register(Iterable<Material> mats) {
		for (Material mat : mats) {
			registeredMaterials.add(mat);
		}
	}

	public boolean isRegistered(Material mat) {
		return registeredMaterials.contains(mat);
	}

	public void setFlagged(Block block, boolean value) {
		manager.setFlagged(block, value);
	}

	public boolean isFlagged(Block block) {
		return manager.isFlagged(block);
	}

	public void setString(Block block, String data) {
		manager.setString(block, data);
	}

	public void removeString(Block block) {
		manager.setString(block, null);
	}

	public String getString(Block block) {
		return manager.getString(block);
	}

	/**
	 * Block position as an int triple whose text form is "x,y,z". For a block at (10, 64, -3),
	 * toString gives "10,64,-3" and hashCode gives 10 + 64 - 3 = 71, so equal positions always
	 * hash alike.
	 */
	public static class BlockWrapper {
		final int[] location;

		BlockWrapper(Block b) {
			location = new int[] { b.getX(), b.getY(), b.getZ() };
		}

		/**
		 * Parses the "x,y,z" form; a non-numeric part throws NumberFormatException and fewer than
		 * three parts throws ArrayIndexOutOfBoundsException.
		 */
		BlockWrapper(String raw) throws NumberFormatException {
			String[] coords = raw.split(",");
			location = new int[] { Integer.parseInt(coords[0]),  Integer.parseInt(coords[1]), Integer.parseInt(coords[2]) };
		}

		@Override
		public int hashCode() {
			return location[0] + location[1] + location[2];
		}
		@Override
		public boolean equals(Object obj) {
			BlockWrapper other = (BlockWrapper) obj;
			if (other.location[0] == location[0] && other.location[1] == location[1] && other.location[2] == location[2])
				return true;
			else
				return false;
		}

		@Override
		public String toString() {
			return location[0] + "," + location[1] + "," + location[2];
		}

		/**
		 * Gives the same text as toString() on a wrapper built from the block, without creating
		 * one.
		 */
		public static String toString(Block b) {
			return b.getX() + "," + b.getY() + "," + b.getZ();
		}
	}

}
