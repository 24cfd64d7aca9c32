/*
 * Holds each world's block data in Java collections: a set of flagged positions and a map from
 * position to string. They are built from an NBT file when the world is loaded and written back on
 * unload, and the constructor loads every current world itself. Block calls look up the world's
 * WorldData by UUID, so a world that was never loaded has none and the call fails. On disk,
 * strings are stored inverted, with each distinct string as a root key listing its positions.
 */
package net.milerix.rpgme.data;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.milerix.rpgme.RPGme;

import nl.pririren.nbtlib.CompoundTagFile;
import nl.pririren.nbtlib.ListTag;
import nl.pririren.nbtlib.StringTag;
import nl.pririren.nbtlib.Tag;

import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Basic block data manager using nbt
 */
public class NBTBlockData implements IBlockData {

	private final Map<UUID, WorldData> worldsMap = Maps.newHashMap();

	public NBTBlockData(RPGme plugin) {
		//Load data for all existing worlds
		for (World world : plugin.getServer().getWorlds()) {
			loadWorld(world);
		}
	}

	@Override
	public void loadWorld(World world) {
		if (!worldsMap.containsKey(world.getUID()))
			worldsMap.put(world.getUID(), new WorldData(world));
	}

	@Override
	public void unloadWorld(World world) {
		worldsMap.get(world.getUID()).save();
	}

	@Override
	public void setFlagged(Block block, boolean value) {
		WorldData dat = worldsMap.get(block.getWorld().getUID());
		BlockData.BlockWrapper bw = new BlockData.BlockWrapper(block);
		if (value)
			dat.flagData.add(bw);
		else
			dat.flagData.remove(bw);
	}

	@Override
	public boolean isFlagged(Block block) {
		WorldData dat = worldsMap.get(block.getWorld().getUID());
		BlockData.BlockWrapper bw = new BlockData.BlockWrapper(block);
		return (dat.flagData.contains(bw));
	}

	@Override
	public void setString(Block block, String data) {
		WorldData dat = worldsMap.get(block.getWorld().getUID());
		BlockData.BlockWrapper bw = new BlockData.BlockWrapper(block);
		// A null string removes the block's entry instead of storing null.
		if (data != null) {
			dat.stringData.put(bw, data);
		} else {
			dat.stringData.remove(bw);
		}
	}

	@Override
	public String getString(Block block) {
		WorldData dat = worldsMap.get(block.getWorld().getUID());
		BlockData.BlockWrapper bw = new BlockData.BlockWrapper(block);
		return dat.stringData.get(bw);
	}

	protected static class WorldData {
		private static final String FLAG_KEY = "PlayerPlaced";

		final UUID worldID;
		final Set<BlockData.BlockWrapper> flagData = Sets.newHashSet();
		final Map<BlockData.BlockWrapper, String> stringData = Maps.newHashMap();

		WorldData(World world) {
			worldID = world.getUID();

			CompoundTagFile file = getFile(worldID);
			file.read();

			// When the ".wdat" file is empty, a file of the same UUID with no extension is read
			// instead. Its root is copied in and that file is deleted, so this copy happens once.
			if (file.isEmpty()) {
				CompoundTagFile legacy = getLegacyFile(worldID);
				if (legacy.exists()) {
					legacy.read();
					file.setTag(legacy.getTag());
					legacy.delete();
				}
			}

			ListTag list = (ListTag) file.getTag(FLAG_KEY);
			if (list != null)
				for (Tag raw : list)
					flagData.add(new BlockData.BlockWrapper((String) raw.getValue()));

			// Every root key other than the flag key, compared ignoring case, is read as a string
			// value only if it parses as a UUID. Each position in its list is then mapped to that
			// key.
			for (String key : file.keySet()) {
				if (key.equalsIgnoreCase(FLAG_KEY))
					continue;
				else {
					try {
						UUID.fromString(key);
					} catch (IllegalArgumentException e) {
						continue;
					}

					ListTag blocks = (ListTag) file.getTag(key);
					for (Tag raw : blocks)
						stringData.put(new BlockData.BlockWrapper((String) raw.getValue()), key);
				}
			}
		}

		void save() {
			CompoundTagFile file = getFile(worldID);
			// The file is cleared and rebuilt from memory, so positions removed since loading are
			// not written again.
			file.clear();

			if (!flagData.isEmpty()) {
				ListTag flagStrings = new ListTag(FLAG_KEY);
				for (BlockData.BlockWrapper bw : flagData)
					flagStrings.add(new StringTag("", bw.toString()));
				file.putTag(FLAG_KEY, flagStrings);
			}

			// Example: {"1,2,3" -> a, "4,5,6" -> a} becomes one root key a whose list holds
			// "1,2,3" and "4,5,6".
			Map<String, ListTag> invertedMap = Maps.newHashMap();
			for (Map.Entry<BlockData.BlockWrapper, String> e : stringData.entrySet()) {
				ListTag list = invertedMap.get(e.getValue());
				if (list == null) {
					list = new ListTag(e.getKey().toString());
					invertedMap.put(e.getValue(), list);
				}
				list.add(new StringTag("", e.getKey().toString()));
			}

			for (Map.Entry<String, ListTag> e : invertedMap.entrySet())
				file.putTag(e.getKey(), e.getValue());

			file.write();
		}

		private static CompoundTagFile getFile(UUID world) {
			return new CompoundTagFile(RPGme.plugin.getDataDir(), world.toString() + ".wdat");
		}

		@Deprecated
		private static CompoundTagFile getLegacyFile(UUID world) {
			//The old files had no extension
			return new CompoundTagFile(RPGme.plugin.getDataDir(), world.toString());
		}
	}

}
