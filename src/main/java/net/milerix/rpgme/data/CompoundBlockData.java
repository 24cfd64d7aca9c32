/*
 * Keeps each world's block data in memory as one NBT root compound, keyed by the world's UUID and
 * read from and written to "<uuid>.wdat" in the plugin data directory. Flags live as "x,y,z"
 * string tags in the PlayerPlaced list, and strings live in the BlockData compound under "x,y,z"
 * keys. Every block call looks up the root by the block's world, so loadWorld must have run for
 * that world or getTag returns null and the call fails.
 */
package net.milerix.rpgme.data;

import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.RPGme;

import nl.pririren.nbtlib.CompoundTag;
import nl.pririren.nbtlib.CompoundTagFile;
import nl.pririren.nbtlib.ListTag;
import nl.pririren.nbtlib.StringTag;
import nl.pririren.nbtlib.Tag;

import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Simple {@link IBlockData} implementation which saves block data directly to NBT.
 *
 * The tag structure is as follows:
 * <ul>
 *   <li>CompoundTag
 *     <ul>
 *       <li><var>PlayerPlaced</var> ListTag
 *         <ul>
 *           <li>StringTag representation of BlockWrapper (see {@link net.milerix.rpgme.data.BlockData.BlockWrapper#toString})</li>
 *         </ul></li>
 *       <li><var>BlockData</var> CompoundTag
 *         <ul>
 *           <li><var><i>blockwrapper</i></var> StringTag representation of BlockWrapper (see {@link net.milerix.rpgme.data.BlockData.BlockWrapper#toString}), <var>value</var> data</li>
 *       </ul></li>
 *     </ul>
 *   </li>
 * </ul>
 */
public class CompoundBlockData implements IBlockData {

	public static final String PLAYER_PLACED_KEY = "PlayerPlaced";
	public static final String BLOCK_DATA_KEY = "BlockData";

	private final Map<UUID, CompoundTag> map = Maps.newHashMap();

	private CompoundTag getTag(World world) {
		return map.get(world.getUID());
	}

	/**
	 * Creates and attaches an empty BlockData compound the first time a world needs one, so the
	 * getter and setter never find it missing.
	 */
	private CompoundTag getDataTag(World world) {
		CompoundTag dataTag = getTag(world).getCompound(BLOCK_DATA_KEY);
		if (dataTag == null) {
			dataTag = new CompoundTag();
			getTag(world).putTag(BLOCK_DATA_KEY, dataTag);
		}
		return dataTag;
	}

	private StringTag toTag(Block block) {
		return new StringTag("data", BlockData.BlockWrapper.toString(block));
	}

	@Override
	public void loadWorld(World world) {
		if (map.containsKey(world.getUID()))
			return; //Already loaded

		CompoundTagFile file = getFile(world);
		file.read();

		// Remove unknown tags, if any
		try {
			Field mapField = CompoundTag.class.getDeclaredField("map");
			mapField.setAccessible(true);
			@SuppressWarnings("unchecked")
			Map<String, Tag> compoundMap = (Map<String, Tag>) mapField.get(file.getTag());
			compoundMap.keySet().retainAll(Arrays.asList(PLAYER_PLACED_KEY, BLOCK_DATA_KEY));
		} catch (NoSuchFieldException | SecurityException | IllegalAccessException e) {
			e.printStackTrace();
		}

		map.put(world.getUID(), file.getTag());
	}

	@Override
	public void unloadWorld(World world) {
		// Writes the in-memory root to the world's file but leaves it in the map, so a later
		// loadWorld for the same world returns early and keeps this tag rather than rereading the
		// file.
		CompoundTag tag = getTag(world);
		CompoundTagFile file = getFile(world);
		file.setTag(tag);
		file.write();
	}

	@Override
	public void setFlagged(Block block, boolean value) {
		CompoundTag tag = getTag(block.getWorld());
		ListTag list = tag.getList(PLAYER_PLACED_KEY);

		// The PlayerPlaced list is created on the first flag; clearing a flag while the list is
		// absent does nothing.
		if (value) {
			if (list == null) {
				list = new ListTag(PLAYER_PLACED_KEY);
				tag.putTag(PLAYER_PLACED_KEY, list);
			}
			list.add(toTag(block));
		} else {
			if (list != null)
				list.remove(toTag(block));
		}
	}

	@Override
	public boolean isFlagged(Block block) {
		CompoundTag tag = getTag(block.getWorld());
		ListTag list = (ListTag) tag.getTag(PLAYER_PLACED_KEY);
		if (list != null && list.contains(toTag(block)))
			return true;
		return false;
	}

	@Override
	public void setString(Block block, String data) {
		CompoundTag tag = getDataTag(block.getWorld());
		tag.putString(BlockData.BlockWrapper.toString(block), data);
	}

	@Override
	public String getString(Block block) {
		CompoundTag tag = getDataTag(block.getWorld());
		return tag.getString(BlockData.BlockWrapper.toString(block));
	}

	private CompoundTagFile getFile(World world) {
		return new CompoundTagFile(RPGme.plugin.getDataDir(), world.getUID().toString() + ".wdat");
	}

}
