package net.milerix.rpgme.blockdata;

import org.bukkit.block.Block;
import org.bukkit.configuration.MemoryConfiguration;

/**
 * One named layer of per-block values that can be loaded from and saved to a configuration. The
 * manager clears a block's entry by setting null.
 */
public interface Storable<V> {
	
	/**
	 * 
	 * @return Number of key-value entries
	 */
	public int size();
	
	/**
	 * @return Name/key of this layer
	 */
	public String getName();
	
	/**
	 * Sets the value in this layer
	 * @param block
	 * @param value
	 */
	public void setData(Block block, V value);
	
	/**
	 * @param block
	 * @return the value stored in this layer for the block
	 */
	public V getData(Block block);
	
	/**
	 * Reads data from this layer from the source configuration
	 * @param source
	 */
	public void readFromFile(MemoryConfiguration source);
	
	/**
	 * Writes this data to the target configuration
	 * @param target
	 */
	public void writeToFile(MemoryConfiguration target);
	
}
