/*
 * Keeps the same per-world flag set and position-to-string map as NBTBlockData, but loads them
 * from YAML files named "<world name>.dat" in a data folder. Loaded worlds are keyed by UUID and
 * loaded only once. Save writes every loaded world, turning each UUID back into a name through the
 * server. The class leaves unloadWorld to subclasses. Flags are stored under "placed", and strings
 * are stored inverted, with each distinct string as a key listing its positions.
 */
package net.milerix.rpgme.data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.milerix.rpgme.RPGme;

import nl.pririren.plugin.YamlFile;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;

@Deprecated
public abstract class YamlBlockData implements IBlockData {

	private final String dir;
	private Map<UUID, WorldData> dataMap = new HashMap<UUID, WorldData>();

	public YamlBlockData(RPGme plugin) {
		dir = plugin.getDataFolder().getAbsolutePath() + File.separator + "data" + File.separator;

		//Load data for all existing worlds
		for (World world : plugin.getServer().getWorlds())
			this.loadWorld(world);
	}

	public boolean isLoaded(World world) {
		return dataMap.containsKey(world.getUID());
	}

	@Override
	public void loadWorld(World world) {
		// Keeps a second load from replacing data already changed in memory.
		if (this.isLoaded(world)) return;
		YamlFile file = new YamlFile(dir + world.getName() + ".dat");
		file.read();
		dataMap.put(world.getUID(), new WorldData(file.data));
	}

	public void save(RPGme plugin) {
		String dir = plugin.getDataFolder().getAbsolutePath() + File.separator + "data" + File.separator;

		for (Map.Entry<UUID, WorldData> entry : dataMap.entrySet()) {
			// The world must still be known to the server, because the file name comes from the
			// world's current name rather than its UUID.
			String worldname = plugin.getServer().getWorld(entry.getKey()).getName();
			YamlFile file = new YamlFile(dir + File.separator + worldname + ".dat");
			// Clearing before writing means the file holds only what is in memory now.
			file.clear();
			entry.getValue().writeTo(file.data);
			file.write();
		}
	}

	@Override
	public void setFlagged(Block block, boolean value) {
		WorldData dat = dataMap.get(block.getWorld().getUID());
		BlockData.BlockWrapper bw = new BlockData.BlockWrapper(block);
		if (value)
			dat.flagData.add(bw);
		else
			dat.flagData.remove(bw);
	}

	@Override
	public boolean isFlagged(Block block) {
		WorldData dat = dataMap.get(block.getWorld().getUID());
		BlockData.BlockWrapper bw = new BlockData.BlockWrapper(block);
		return (dat.flagData.contains(bw));
	}

	@Override
	public void setString(Block block, String data) {
		WorldData dat = dataMap.get(block.getWorld().getUID());
		BlockData.BlockWrapper bw = new BlockData.BlockWrapper(block);
		if (data != null)
			dat.stringData.put(bw, data);
		else
			dat.stringData.remove(bw);
	}

	@Override
	public String getString(Block block) {
		WorldData dat = dataMap.get(block.getWorld().getUID());
		BlockData.BlockWrapper bw = new BlockData.BlockWrapper(block);
		return dat.stringData.get(bw);
	}

	protected static class WorldData {
		protected final Set<BlockData.BlockWrapper> flagData = new HashSet<BlockData.BlockWrapper>();
		protected final Map<BlockData.BlockWrapper, String> stringData;

		@SuppressWarnings("unchecked")
		public WorldData(FileConfiguration config) {
			//Get flag data
			List<String> raw = config.getStringList("placed");
			if (raw != null)
				for (String part : raw)
					flagData.add(new BlockData.BlockWrapper(part));

			//Get other data, which will be in the main section
			stringData = new HashMap<>();
			// Reads only top-level values. Any list under a key other than "placed", compared
			// ignoring case, is taken as positions whose string is that key; values that are not
			// lists are skipped.
			for (Map.Entry<String, Object> entry : config.getValues(false).entrySet()) {
				if (!entry.getKey().equalsIgnoreCase("placed") && entry.getValue() instanceof List<?>) {
					List<String> list = (List<String>) entry.getValue();
					for (String s : list)
						stringData.put(new BlockData.BlockWrapper(s), entry.getKey());
				}
			}
		}

		void writeTo(FileConfiguration config) {
			//Write flag data
			if (!flagData.isEmpty()) {
				List<String> list = new ArrayList<>();
				for (BlockData.BlockWrapper b : flagData)
					list.add(b.toString());
				config.set("placed", list);
			}

			//String data needs to be inverted
			Map<String, List<String>> invertedMap = new HashMap<>();
			for (Map.Entry<BlockData.BlockWrapper, String> e : stringData.entrySet()) {
				List<String> list = invertedMap.get(e.getValue());
				if (list == null) {
					list = new ArrayList<>();
					invertedMap.put(e.getValue(), list);
				}
				list.add(e.getKey().toString());
			}
			//Write it
			for (Map.Entry<String, List<String>> e : invertedMap.entrySet()) {
				config.set(e.getKey(), e.getValue());
			}
		}
	}

}
