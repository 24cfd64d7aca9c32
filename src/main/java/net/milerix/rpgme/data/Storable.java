package net.milerix.rpgme.data;

import org.bukkit.block.Block;
import org.bukkit.configuration.MemoryConfiguration;

/**
 * One named layer of per-block values. DataManager keeps one per layer name in each world. size()
 * must count the stored entries, because reloading only reads the file into layers whose size is
 * zero.
 */
public interface Storable<V> {


    /**
     * Returns the number of values stored in this Layer.
     *
     * @return Returns the number of values stored in this Layer.
     */
    public int size();

    /**
     * Returns the name of this layer.
     *
     * @return The name of this layer.
     */
    public String getName();

    /**
     * Stores or removes the specified Data in this Block.<br>
     * If the data is null, it should be removed.
     * @param block The block to apply the data to.
     * @param data The data to store, or null to clear the data.
     */
    public void setData(Block block, V data);

    /**
     * Returns the data stored in this block, returning null
     * if there is no stored data.
     *
     * @param block The Block to get the data from.
     * @return The Data for that block, or null if there is none stored.
     */
    public V getData(Block block);

    /**
     * Loads data from the specified file to this layer.
     *
     * @param data The data the file consists of.
     */
    public void readFromFile(MemoryConfiguration data);
    
    /**
     * Saves all data of this layer to the specified file.
     *
     * @param data The file to write data to.
     */
    public void writeToFile(MemoryConfiguration data);
}
