/*
 * Per-world block storage: a world is loaded before its block calls and unloaded to write it out.
 */
package net.milerix.rpgme.data;

import org.bukkit.World;
import org.bukkit.block.Block;

interface IBlockData {

	void loadWorld(World world);

	void unloadWorld(World world);

	void setFlagged(Block block, boolean value);

	boolean isFlagged(Block block);

	void setString(Block block, String data);

	String getString(Block block);
}
