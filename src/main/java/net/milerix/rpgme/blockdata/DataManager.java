/*
 * Keeps, for each tracked world, a list of named block-data layers that hold either booleans or
 * strings per block, and saves each world's layers to its own file. Callers declare layers with
 * addEmptyLayer. addWorld or prepareWorlds then create one storage per declared name for each
 * world, so a layer declared after a world was added appears there only on a later addWorld.
 * reloadLayers fills only the layers that are still empty from disk. saveAll rewrites every world
 * file, and disable calls it. enable wires up the block listener and the player-placed watcher,
 * whose constructor declares its own layer.
 */
package net.milerix.rpgme.blockdata;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.modules.PermissionChecker;

import nl.pririren.DisableableModule;
import nl.pririren.plugin.YamlFile;

import org.bukkit.World;
import org.bukkit.block.Block;

public class DataManager implements DisableableModule {
	
	/**
	 * Shared by every getKey call, which clears it with setLength(0) before building each key.
	 */
	private static final StringBuilder builder = new StringBuilder(14);
	
	/**
	 * Maps a layer name to its value type. Only Boolean.class selects BooleanStorage; every other
	 * type gets StringStorage. Putting a name again changes only the type used for worlds that
	 * don't have that layer yet.
	 */
	private Map<String, Class<?>> layerMap = new HashMap<>();
	/**
	 * Holds the layer instances of each world. A world has no entry until addWorld runs for it
	 * outside the disabled worlds.
	 */
	private final Map<World, List<Storable<?>>> dataMap = new HashMap<>();
	public final RPGme plugin;
	public BlockDataListener blockListener;
	
	public DataManager(RPGme plugin) {
		this.plugin = plugin;
	}

	@Override
	public void enable() {
		blockListener = new BlockDataListener(plugin);
		blockListener.registerListeners();
		
		// Constructing the watcher puts its layer into layerMap. enable does not call
		// prepareWorlds itself, so worlds still need addWorld or reloadLayers before the layer
		// exists.
		PlayerPlacedWatcher watcher = new PlayerPlacedWatcher(this);
		watcher.registerListeners();
		blockListener.addWatcher(watcher);
	}
	
	@Override public void disable() {
		saveAll();
	}
	
	public void addWorld(World world) {
		// A disabled world gets no list, so getLayer returns null for its blocks and set returns
		// false.
		if (PermissionChecker.i.isDisabledWorld(world)){ //Do not track disabled worlds
			return;
		}else{
			// An existing list is reused, and containsName skips names it already has. Calling
			// this again only adds layers declared since the last call and keeps existing data.
			List<Storable<?>> list = dataMap.get(world);
			if (list == null) {
				list = new ArrayList<>(layerMap.size());
				dataMap.put(world, list);
			}
			for(Entry<String, Class<?>> entry : layerMap.entrySet()) {
				String name = entry.getKey();
				if (containsName(list, name)) continue;
				Storable<?> layer;
				// Exact class comparison: a subclass of Boolean's declared type would not match
				// here.
				if (entry.getValue() == Boolean.class) 
					layer = new BooleanStorage(name);
				else
					layer = new StringStorage(name);
				list.add(layer);
			}
		}
	}
	
	private boolean containsName(List<Storable<?>> list, String name) {
		for(Storable<?> layer : list)
			if (layer.getName().equals(name)) return true;
		return false;
	}
	
	public void addEmptyLayer(String name, Class<?> type) {
		layerMap.put(name, type);
	}
	
	public Storable<?> getLayer(World world, String name){
		List<Storable<?>> list = dataMap.get(world);
		if (list == null) return null;
		for(Storable<?> store : list)
			if (store.getName().equals(name)) return store;
		return null;
	}
	
	/**
	 * Returns false when the world or layer is missing. A non-Boolean value on a boolean layer
	 * throws ClassCastException, and a null value on a string layer throws NullPointerException
	 * from toString.
	 */
	public boolean set(Block block, String layerName, Object value) {
		Storable<?> layer = getLayer(block.getWorld(), layerName);
		if (layer == null) return false;
		// Compares exact classes, so a subclass of either storage falls through to return false.
		if (layer.getClass() == BooleanStorage.class)
			((BooleanStorage)layer).setData(block, (Boolean)value);
		else if (layer.getClass() == StringStorage.class)
			((StringStorage)layer).setData(block, value.toString());
		else
			return false;
		return true;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Block block, String layerName, Class<T> valueType) {
		Storable<?> layer = getLayer(block.getWorld(), layerName);
		// Null when the world is untracked or no layer has that name.
		if (layer == null) return null;
		try {
			// A value of another type than valueType gives null.
			return valueType.cast(layer.getData(block));
		} catch (ClassCastException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T collect(Block block, String layerName, Class<T> valueType) {
		Storable<?> layer = getLayer(block.getWorld(), layerName);
		if (layer == null) return null;
		try {
			// Reads, checks the type and then clears, so a second collect on the same block gets
			// null, and a value of another type stays.
			T value = valueType.cast(layer.getData(block));
			// Storing null is how a layer's entry is cleared. remove uses the same call.
			layer.setData(block, null);
			return value;
		} catch (ClassCastException e) {
			return null;
		}
	}
	
	/**
	 * Returns true as soon as the layer exists, whether or not the block had a value.
	 */
	public boolean remove(Block block, String layerName) {
		Storable<?> layer = getLayer(block.getWorld(), layerName);
		if (layer != null){
			layer.setData(block, null);
			return true;
		}else
			return false;
	}

	public void prepareWorlds() {
		for(World world : plugin.getServer().getWorlds())
			addWorld(world);
	}
	
	public void reloadLayers() {
		// Runs first so that layers declared since the last call exist before the files are read.
		prepareWorlds();
		for(Entry<World, List<Storable<?>>> entry : dataMap.entrySet()) {
			YamlFile file = new YamlFile(getFile(entry.getKey()));
			file.read();
			for(Storable<?> storage : entry.getValue()) { 
				// Only empty layers are loaded, so data already in memory is not overwritten by
				// the file.
				if (storage.size()==0)
					storage.readFromFile(file.data);
			}
		}
	}
	
	public void saveAll() {
		for(Entry<World, List<Storable<?>>> entry : dataMap.entrySet()) {
			YamlFile file = new YamlFile(getFile(entry.getKey()));
			// The file is cleared and rebuilt from memory, so it ends up holding only what the
			// current layers write.
			file.clear();
			for(Storable<?> storage : entry.getValue()) {
				storage.writeToFile(file.data);
			}
			file.write();
		}
	}
	
	private static File getFile(World world) {
		// One file per world under "data", named after the world with a ".dat" suffix.
		return RPGme.plugin.getFile("data", world.getName() + ".dat");
	}
	
	public static String getKey(Block block) {
		// Passes z before y, and the overload joins its arguments in the order given. Chunk (0,0)
		// with x=3, y=64, z=5 gives "0,0,3,5,64".
		return getKey(block.getChunk().getX(), block.getChunk().getZ(), block.getX(), block.getZ(), block.getY());
	}
	
	public static String getKey(int chunkX, int chunkZ, int x, int z, int y) {
		// Reusing the shared builder means keys are built one at a time; toString hands back an
		// independent string.
		builder.setLength(0);
		return builder.append(chunkX).append(',').append(chunkZ).append(',').append(x).append(',').append(z).append(',').append(y).toString();
	}

}
