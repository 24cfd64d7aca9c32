/*
 * Callback for block-data watchers, told of each block break (the breaker may be null) and of
 * blocks moved by a piston.
 */
package net.milerix.rpgme.blockdata;

import java.util.List;

import javax.annotation.Nullable;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public interface DataWatcher {
	
	void onBreak(Block block, @Nullable Player breaker);

	void onPiston(List<Block> blocks, BlockFace direction);
	
}
