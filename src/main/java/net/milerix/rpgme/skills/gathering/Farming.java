/*
 * Awards farming experience for harvesting finished crops and for crops and trees that grow from a
 * player's planting, remembering planters through BlockData. Placing a crop stores the planter's
 * UUID on the crop block, or on the supporting log for cocoa, and sugar cane is also flagged. When
 * a tagged crop reaches its finished state, the tag is found, cleared, and the online planter gets
 * grow experience, halved and rounded up if holding bone meal. Breaking a finished crop pays
 * harvest experience, counts cane above it and may drop treasure; breaking anything else clears
 * the tags.
 */
package net.milerix.rpgme.skills.gathering;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.milerix.rpgme.data.BlockData;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.modules.TreasureBag;

import nl.pririren.util.Scaler;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.world.StructureGrowEvent;

public class Farming extends Skill {

	/**
	 * Horizontal neighbours searched and cleared for pumpkin, melon and cocoa tags, whose planter
	 * tag sits on an adjacent block rather than on the block itself.
	 */
	private static Set<BlockFace> faces = EnumSet.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST);
	public final static Set<Material> cropTypes = EnumSet.of(Material.SUGAR_CANE_BLOCK, Material.COCOA, Material.CROPS,
			Material.PUMPKIN_STEM, Material.MELON_STEM, Material.NETHER_WARTS, Material.POTATO, Material.CARROT);
	/**
	 * Pairs of downward distances for isCompleteSugercane; a negative distance looks up, so {1,2}
	 * is two cane below, {-1,1} one above and one below, {-1,-2} two above, meaning the block is
	 * part of a column of three.
	 */
	private final int[][] sugercanePlants = new int[][] { { 1, 2 }, { -1, 1 }, { -1, -2 } };

	private final Scaler treasureChance;

	public Farming(SkillType skill) {
		super(skill);
		BlockData.instance().register(cropTypes);
		treasureChance = new Scaler(10, 0.5, 100, 4.5);
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		if (forlevel >= treasureChance.minlvl)
			list.add(new StringBuilder("Treasure chance:").append(treasureChance.readableScale(forlevel)).append("%").toString());
	}

	// Tracking all planted seeds to reward players later.
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onCropPlant(BlockPlaceEvent e) {
		Material crop = e.getBlock().getType();
		if (cropTypes.contains(crop)) {
			// Cocoa keeps its planter on the log it hangs from, a side neighbour that findTag checks.
			if (crop == Material.COCOA) {
				BlockData.instance().setString(e.getBlockAgainst(), e.getPlayer().getUniqueId().toString());
				return;
			}
			// A crop placed against a non-solid block gets no planter tag, so it never earns grow
			// experience.
			if (e.getBlockAgainst().getType().isSolid()) BlockData.instance().setString(e.getBlock(), e.getPlayer().getUniqueId().toString());
			// The flag is cleared again by removeTags for this block and up to three below.
			if (crop == Material.SUGAR_CANE_BLOCK) BlockData.instance().setFlagged(e.getBlock(), true);
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onCropHarvest(BlockBreakEvent e) {
		Block block = e.getBlock();
		if (isFinished(block.getState())) {
			int xp = ExpTables.getFarmingHarvestExp(block.getType());
			// Each sugar cane block stacked above adds its own harvest experience; breaking the
			// bottom of a three-high column, finished via {-1,-2}, pays the cane value three
			// times.
			while ((block = block.getRelative(BlockFace.UP)).getType() == Material.SUGAR_CANE_BLOCK)
				xp += ExpTables.getFarmingHarvestExp(Material.SUGAR_CANE_BLOCK);
			plugin.players.addExp(e.getPlayer(), SkillType.FARMING, xp);
			int level = plugin.players.getLevel(e.getPlayer(), SkillType.FARMING);
			if (treasureChance.isRandomChance(level)) TreasureBag.spawnTreasure(e.getBlock(), plugin.getModule(TreasureBag.class).rollTreasure(level));
		} else {
			// Breaking the ground under a crop moves to the crop above so its tags are cleared
			// instead of the ground's.
			if (block.getType() == Material.SOIL || block.getType() == Material.SAND || block.getType() == Material.SOUL_SAND)
				block = block.getRelative(BlockFace.UP);
			removeTags(block);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onTreeGrow(StructureGrowEvent e) {
		Player p = e.getPlayer();
		if (p != null) {
			int xp = ExpTables.getFarmingTreeExp(e.getSpecies());
			if (usedBonemeal(p)) {
				// Bone meal halves the reward rounding up, so 5 becomes 3.
				xp = (int) Math.ceil(xp / 2.0);
				// Logs from a bone-mealed tree are flagged only when woodcutting is enabled.
				if (SkillType.WOODCUTTING.isEnabled()) for (BlockState block : e.getBlocks())
					if (block.getType() == Material.LOG || block.getType() == Material.LOG_2)
						BlockData.instance().setFlagged(block.getBlock(), true);
			}
			plugin.players.addExp(p, SkillType.FARMING, xp);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockGrow(BlockGrowEvent e) {
		if (isFinished(e.getNewState())) {
			String tag = findTag(e.getBlock(), e.getNewState().getType());
			if (tag != null) {
				// The tag is cleared before checking whether the planter is online, so an offline
				// planter's reward is lost.
				removeTags(e.getBlock());
				Player p = plugin.getServer().getPlayer(UUID.fromString(tag));
				if (p != null) {
					int xp = ExpTables.getFarmingGrowExp(e.getNewState().getType());
					if (usedBonemeal(p)) xp = (int) Math.ceil(xp / 2.0);
					plugin.players.addExp(p, SkillType.FARMING, xp);
				}
			}
		}
	}

	/**
	 * Decides from raw data whether a state is fully grown: only 7 for the staged crops, only 3
	 * for nether wart, 8 and up for cocoa; pumpkin and melon blocks always count, and cane depends
	 * on the column around it.
	 */
	private boolean isFinished(BlockState tostate) {
		Material crop = tostate.getType();
		switch (crop) {
		case CROPS:
		case PUMPKIN_STEM:
		case MELON_STEM:
		case CARROT:
		case POTATO:
			if (tostate.getRawData() == 7) return true;
			else return false;
		case SUGAR_CANE_BLOCK:
			return isCompleteSugercane(tostate.getBlock());
		case PUMPKIN:
		case MELON_BLOCK:
			return true;
		case NETHER_WARTS:
			if (tostate.getRawData() == 3) return true;
			else return false;
		case COCOA:
			if (tostate.getRawData() >= 8) return true;
			else return false;
		default:
			return false;
		}
	}

	private boolean isCompleteSugercane(Block b) {
		boolean complete = false;
		for (int[] plant : sugercanePlants)
			if (b.getRelative(BlockFace.DOWN, plant[0]).getType() == Material.SUGAR_CANE_BLOCK
					&& b.getRelative(BlockFace.DOWN, plant[1]).getType() == Material.SUGAR_CANE_BLOCK) {
				complete = true;
				break;
			}
		return complete;
	}

	private boolean usedBonemeal(Player p) {
		// Bone meal is an ink sack with durability 15.
		if (p.getItemInHand() != null && p.getItemInHand().getType() == Material.INK_SACK && p.getItemInHand().getDurability() == 15) return true;
		return false;
	}

	/**
	 * Clears planter tags for the crop at this block, choosing the tagged blocks the same way
	 * findTag reads them.
	 */
	private void removeTags(Block block) {
		Material crop = block.getType();
		switch (crop) {
		case CROPS:
		case PUMPKIN_STEM:
		case MELON_STEM:
		case NETHER_WARTS:
		case CARROT:
		case POTATO:
			BlockData.instance().removeString(block);
			break;
		case SUGAR_CANE_BLOCK:
			// Clears tag and flag on this block and three below; with no break, the case continues
			// into the next one and also clears the four side neighbours.
			for (int i = 0; i <= 3; i++) {
				BlockData.instance().removeString(block.getRelative(BlockFace.DOWN, i));
				BlockData.instance().setFlagged(block.getRelative(BlockFace.DOWN, i), false);
			}
		case PUMPKIN:
		case MELON_BLOCK:
		case COCOA:
			for (BlockFace face : faces)
				BlockData.instance().removeString(block.getRelative(face));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the planter UUID for a crop that just finished growing, or null when none was
	 * stored.
	 */
	private String findTag(Block block, Material crop) {
		switch (crop) {
		case CROPS:
		case PUMPKIN_STEM:
		case MELON_STEM:
		case NETHER_WARTS:
		case CARROT:
		case POTATO:
			return BlockData.instance().getString(block);
		case SUGAR_CANE_BLOCK:
			// The tag sits two blocks below, at the planted base when the column has just reached
			// three.
			return BlockData.instance().getString(block.getRelative(BlockFace.DOWN, 2));
		case PUMPKIN:
		case MELON_BLOCK:
		case COCOA:
			// The first tagged side neighbour wins; with none found, the case continues to the
			// default null.
			for (BlockFace face : faces) {
				String tag = BlockData.instance().getString(block.getRelative(face));
				if (tag != null) return tag;
			}
		default:
			return null;
		}
	}

}
