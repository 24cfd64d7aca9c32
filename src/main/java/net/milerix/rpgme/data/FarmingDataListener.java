/*
 * Links block events to the Farming skill and keeps two per-block records through the inherited
 * dataStore: a string under the "Farming" layer and a player-placed flag under "PlayerPlaced".
 * Both collect methods read and clear the record. Breaks and piston pushes go to handleBlockBreak;
 * breaking a ground block forwards the block above it instead.
 */
package net.milerix.rpgme.data;

import java.util.List;

import net.milerix.rpgme.skills.farming.Farming;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class FarmingDataListener extends BlockDataListener {
	
	public static final String KEY = "Farming";
	
	private final Farming skill;
	
	public FarmingDataListener(Farming skill) {
		super(skill.plugin, KEY);
		this.skill = skill;
	}
	
	/**
	 * The result of set is dropped, so a missing layer fails silently.
	 */
	public void setString(Block block, Object string) {
		dataStore.set(block, KEY, string);
	}
	
	public String collect(Block block) {
		return dataStore.collect(block, KEY, String.class);
	}
	
	public void setPlacedByPlayer(Block block, boolean placed) {
		dataStore.set(block, "PlayerPlaced", placed);
	}
	
	public boolean collectPlacedByPlayer(Block block) {
		Boolean placed = dataStore.collect(block, "PlayerPlaced", Boolean.class);
		// A missing record counts as not placed by a player.
		return placed != null && placed;
	}
	
	public boolean isGroundBlock(Block block) {
		return isGroundBlock(block.getType());
	}
	
	public boolean isGroundBlock(Material type) {
		return type == Material.GRASS || type == Material.DIRT || type == Material.SOIL || type == Material.SOUL_SAND || type == Material.SAND;
	}
	
	@Override
	protected void onBreak(Block block, Player player) {
		// Empty (air) blocks are skipped.
		if (block.isEmpty()) {
			return;
		}
		if (isGroundBlock(block)) {
			skill.handleBlockBreak(block.getRelative(BlockFace.UP), player);
		} else {
			skill.handleBlockBreak(block, player);
		}
	}

	@Override
	protected void onPiston(List<Block> blocks, BlockFace direction) {
		for (Block block : blocks) {
			// Each pushed block is handled as a break with a null player, which handleBlockBreak
			// then receives.
			onBreak(block, null);
		}
	}
	
}
