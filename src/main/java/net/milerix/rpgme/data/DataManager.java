package net.milerix.rpgme.data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.modules.PermissionChecker;

import nl.pririren.DisableableModule;
import nl.pririren.plugin.YamlFile;

import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Stores per-block data in named layers; data
 * is not saved as part of the blocks in minecraft.
 * Instead, a separate save file is used for each world, which
 * contains the data for all its layers.
 */
public class DataManager implements DisableableModule {

    /**
     * Maps each layer name to its value type. Boolean.class makes a BooleanStorage, and any other
     * type makes a StringStorage.
     */
    private Map<String, Class<?>> layerMap = new HashMap<>();
    /**
     * Worlds are absent here when they are disabled or have not been added yet.
     */
    private final Map<World, List<Storable<?>>> dataMap = new HashMap<>();
    private final RPGme plugin;

    public DataManager(RPGme plugin) {
        this.plugin = plugin;
    }

    @Override
    public void enable() { }

    @Override
    public void disable() {
        saveAll();
    }

    /**
     * Adds the world to the save system, unless it is a disabled world.
     *
     * @param world The world to load data for.
     */
    public void addWorld(World world) {
        if (PermissionChecker.i.isDisabledWorld(world)) {
            return;
        }
        List<Storable<?>> list = dataMap.get(world);
        if (list == null) {
            list = new ArrayList<>(layerMap.size());
            dataMap.put(world, list);
        }
        // Calling this again is harmless. Existing layers keep their data, and only layers
        // registered since the last call are added.
        for (Map.Entry<String, Class<?>> entry : layerMap.entrySet()) {
            if (containsName(list, entry.getKey())) {
                continue;
            }
            Storable<?> layer;
            if (entry.getValue() == Boolean.class) {
                layer = new BooleanStorage(entry.getKey());
            } else {
                layer = new StringStorage(entry.getKey());
            }
            list.add(layer);
        }
    }

    private boolean containsName(List<Storable<?>> list, String name) {
        for (Storable<?> l : list) {
            if (l.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This only records the layer. Worlds receive it on the next addWorld or prepareWorlds. A name
     * already present in a world keeps its existing layer, even if the type changed.
     */
    public void addEmptyLayer(String name, Class<?> type) {
        layerMap.put(name, type);
    }

    /**
     * Obtains the Data {@link Storable Layer} for that world.
     * If the layer does not exist in this world, null will be returned.
     *
     * @param world The world to check.
     * @param name The name of the layer.
     * @return The existing data layer; may be null.
     */
    public Storable<?> getLayer(World world, String name) {
        // Disabled worlds, and worlds never added, have no layers, so null is returned.
        List<Storable<?>> list = dataMap.get(world);
        if (list == null) {
            return null;
        }

        for (Storable<?> l : list) {
            if (l.getName().equals(name)) {
                return l;
            }
        }
        return null;
    }

    /**
     * Stores a piece of data in the specified layer of this block.
     *
     * @param block The block to store data for.
     * @param layerName The layer to store the data in.
     * @param data The data to store.
     * @return True if the data is stored, or false if the layer does not exist
     * or is of an unsupported type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean set(Block block, String layerName, Object data) {
        Storable layer = getLayer(block.getWorld(), layerName);
        if (layer == null) {
            return false;
        }
        // The class must match exactly. Boolean layers need a Boolean or null. String layers call
        // toString, so data must be non-null there.
        Class<?> clazz = layer.getClass();
        if (clazz == BooleanStorage.class) {
            ((BooleanStorage) layer).setData(block, (Boolean) data);
        } else if (clazz == StringStorage.class) {
            ((StringStorage) layer).setData(block, data.toString());

        } else {
            return false;
        }
        return true;
    }

    /**
     * Gets and removes a piece of data from the specified layer of this block.
     *
     * @param <T> Any primitive type or string (depends on layer)
     * @param block The block to get the data from.
     * @param layerName The layer to get the data from.
     * @param type The type of data to get.
     * @return The type-casted data, or null if the data does not exist
     * or the layer does not accept the specified type.
     */
    @SuppressWarnings("unchecked")
    public <T> T collect(Block block, String layerName, Class<T> type) {
        Storable<?> layer = getLayer(block.getWorld(), layerName);
        if (layer == null) {
            return null;
        }

        try {
            // The value is read and checked against the type before it is cleared, so a second
            // collect on the same block returns null.
            T v = type.cast(layer.getData(block));
            layer.setData(block, null);
            return v;
        } catch (ClassCastException ex) {
            return null;
        }
    }

    /**
     * Removes the data stored in this {@link Block block}, <br>
     * without actually returning what the data was.
     *
     * @param block The block to remove data from.
     * @param layerName The layer to remove.
     * @return True if the layer exists; otherwise false.
     */
    public boolean remove(Block block, String layerName) {
        Storable<?> layer = getLayer(block.getWorld(), layerName);
        if (layer != null) {
            layer.setData(block, null);
            return true;
        }
        return false;
    }

    /**
     * Ensures each loaded world has this set of
     * data layers.
     */
    public void prepareWorlds() {
        for (World w : plugin.getServer().getWorlds()) {
            addWorld(w);
        }
    }

    public void reloadLayers() {
        // Worlds are prepared first so that newly registered layers exist before file data is
        // loaded into them.
        prepareWorlds();
        for (Map.Entry<World, List<Storable<?>>> entry : dataMap.entrySet()) {
            YamlFile file = new YamlFile(getFile(entry.getKey()));
            file.read();
            for (Storable<?> l : entry.getValue()) {
                // Only empty layers are loaded, so data already held in memory is never
                // overwritten by the file.
                if (l.size() == 0) {
                    l.readFromFile(file.data);      //Layer is empty; load its data from file
                }
            }
        }
    }

    public void saveAll() {
        for (Map.Entry<World, List<Storable<?>>> entry : dataMap.entrySet()) {
            YamlFile file = new YamlFile(getFile(entry.getKey()));
            // The file is cleared and rewritten from memory, so whatever the layers hold becomes
            // the whole saved content.
            file.clear();
            for (Storable<?> l : entry.getValue()) {
                l.writeToFile(file.data);
            }
            file.write();
        }
    }

    private static File getFile(World world) {
        // The file is named by world UID rather than world name.
        return RPGme.plugin.getFile("data", world.getUID() + ".dat");
    }

    /**
     * Returns a key to get a value from the {@link Storable} type.
     *
     * @param block The block to get the key of.
     * @return A key the {@link Storable} can use.
     */
    public static String getKey(Block block) {
        return getKey(block.getChunk().getX(), block.getChunk().getZ(), block.getX(), block.getZ(), block.getY());
    }

    /**
     * Returns a key to get a value from the {@link Storable} type.
     *
     * @param cX The x position of the chunk the block is located in.
     * @param cZ The z position of the chunk the block is located in.
     * @param bX The block's x coordinate.
     * @param bZ The block's z coordinate.
     * @param y The y coordinate of the block.
     * @return A key the {@link Storable Storable} can use.
     */
    public static String getKey(int cX, int cZ, int bX, int bZ, int y) {
        // Joins the decimal numbers with commas, in the order chunk x, chunk z, x, z, y. Chunk
        // (1,2) with block x 17, z 35, y 64 gives "1,2,17,35,64".
        return new StringBuilder().append(cX).append(',').append(cZ).append(',').append(bX).append(',').append(bZ).append(',').append(y).toString();
    }
}
