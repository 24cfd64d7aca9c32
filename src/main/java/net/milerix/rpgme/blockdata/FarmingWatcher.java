package net.milerix.rpgme.blockdata;

import java.util.List;
import java.util.UUID;

import net.milerix.rpgme.skills.farming.Farming;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

/**
 * Keeps a block owner's UUID as text in the "Farming" layer and passes breaks on to the Farming
 * skill.
 */
public class FarmingWatcher implements DataWatcher {
	
	public static final String KEY = "Farming";
	public static final Class<String> TYPE = String.class;
	
	private final Farming skill;
	private final DataManager manager;
	
	public FarmingWatcher(Farming skill) {
		this.skill = skill;
		// The layer only exists in a world once addWorld runs after this registration.
		this.manager = skill.plugin.getModule(DataManager.class);
		manager.addEmptyLayer(KEY, TYPE);
	}
	
	public boolean isGroundBlock(Block block){
		return isGroundBlock(block.getType());
	}
	
	@SuppressWarnings("deprecation")
	public boolean isGroundBlock(Material material){
		switch(material){
		case GRASS:
		case DIRT:
		case SOIL:
		case SOUL_SAND:
		case SAND:
			return true;
		default:
			return false;
		}
	}
	
	
	//=========================
	// 	 	DATA HANDLING
	//=========================
	
	
	/**
	 * Stores the owner of the block.
	 * @param block
	 * @param ownerId
	 */
	public void setString(Block block, UUID ownerId) {
		manager.set(block, KEY, ownerId.toString());
	}
	
	public String getString(Block block) {
		return manager.get(block, KEY, TYPE);
	}

	public String collectString(Block block) {
		return manager.collect(block, KEY, TYPE);
	}
	
	/**
	 * Marks the block in the player placed layer.
	 * @param block
	 * @param isPlayerPlaced
	 */
	public void setPlacedByPlayer(Block block, boolean isPlayerPlaced){
		manager.set(block, PlayerPlacedWatcher.KEY, isPlayerPlaced);
	}
	
	/**
	 * 
	 * @param block
	 * @return true if was recorded to be a player placed block
	 */
	public boolean collectPlacedByPlayer(Block block){
		return Boolean.TRUE.equals(manager.collect(block, PlayerPlacedWatcher.KEY, PlayerPlacedWatcher.TYPE));
	}
	
	

	//========================
	//	EVENT LISTENING
	//========================
	
	@Override
	public void onBreak(Block block, Player breaker) {
		//If a ground block, break the block above instead.
		if(isGroundBlock(block)){
			// Breaking the ground under a crop counts as breaking the crop above it.
			block = block.getRelative(BlockFace.UP);
		}
		
		// When the block, or the block above the ground, is empty, there is nothing to hand to the
		// skill.
		if(block.isEmpty()) return;
		
		skill.handleBlockBreak(block, breaker);
	}

	@Override
	public void onPiston(List<Block> blocks, BlockFace direction) {
		//Treat every moved block as broken, no moving data.
		for(Block block : blocks){
			// Pistons pass a null breaker, as the DataWatcher contract allows.
			onBreak(block, null);
		}
	}



}
