package net.milerix.rpgme.skills.farming;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.milerix.rpgme.blockdata.DataManager;
import net.milerix.rpgme.blockdata.FarmingWatcher;
import net.milerix.rpgme.events.RPGPlayerJoinEvent;
import net.milerix.rpgme.modules.TreasureBag;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.woodcutting.Woodcutting;

import nl.pririren.DisableableModule;
import nl.pririren.util.Scaler;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.world.StructureGrowEvent;

public class Farming extends Skill implements DisableableModule {

	private static final Set<BlockFace> faces = EnumSet.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST);
	/**
	 * Maps owner UUID strings to exp earned while offline. It is saved by disable and loaded by
	 * the constructor.
	 */
	private final Map<String,Float> offlineExp = new HashMap<String, Float>();
	/** Stores placed_by_player data for farming blocks */
	public final FarmingWatcher blockData = new FarmingWatcher(this);
	private final Scaler treasureChance;

	public Farming(SkillType type) {
		super(type);

		plugin.getModule(DataManager.class).blockListener.addWatcher(blockData);

		treasureChance = new Scaler(10, 0.2, 100, 1.5);
		if (getConfig().getBoolean("GappleHarvest.enabled",true)) plugin.register(new GappleHarvest(this));

		// Load offline exp data.
		try (BufferedReader reader = new BufferedReader(new FileReader(getOfflineExpFile()))) {
			String line;
			while ((line = reader.readLine())!= null) {
				// Each line is "uuid exp", the format disable writes.
				final String[] split = line.split(" ");
				try {
					offlineExp.put(split[0], Float.parseFloat(split[1]));
				} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {/* Skip malformed lines. */}
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		if (forlevel >= treasureChance.minlvl)
			list.add("Treasure chance:" + treasureChance.readableScale(forlevel) + "%");
	}

	private File getOfflineExpFile() {
		return plugin.getFile("data", "offline_exp.dat");
	}

	@Override
	public void disable() {
		// Save offlineExp map to disk.
		try (PrintWriter writer = new PrintWriter(new FileWriter(getOfflineExpFile()));){
			// FileWriter truncates the file, so only the current map is kept.
			for (Map.Entry<String, Float> entry : offlineExp.entrySet()) {
				String line = entry.getKey() + " " + entry.getValue().toString();
				writer.println(line);
				writer.flush();
			}
		} catch (IOException e) {
			plugin.getLogger().severe("Failed to save offline_exp.dat to disk. Containing data has been lost.");
			plugin.getLogger().severe(e.toString());
		}
	}

	@EventHandler
	public void onLogin(RPGPlayerJoinEvent event) {
		RPGPlayer player = event.getRPGPlayer();
		// Removing the entry means stored exp is granted only once.
		Float exp =offlineExp.remove(player.getPlayerID().toString());
		if (exp != null)
			player.addExp(skill, exp);
	}
	
	public boolean isCrop(Material m) {
		if (ExpTables.getFarmingHarvestExp(m) > 0)
			// Crop has EXP value, therefor can be planted.
			return true;

		// Crop has no EXP value, therefor can not be planted.
		return false;
	}

	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onCropPlant(BlockPlaceEvent e) {
		if (!isEnabled(e.getPlayer())) return;
		Material crop = e.getBlock().getType();
		if (!isCrop(crop)) return;

		// Cocoa keeps its planter on the log it hangs from, a side neighbour that collectOwnerTag
		// checks.
		if (crop == Material.COCOA) {
			blockData.setString(e.getBlockAgainst(), e.getPlayer().getUniqueId());
			return;
		}
		// Cane placed on cane is flagged instead of tagged with an owner, so handleBlockBreak
		// gives no exp for that stack.
		if (crop == Material.SUGAR_CANE_BLOCK && e.getBlockAgainst().getType() == Material.SUGAR_CANE_BLOCK)
			// Prevents players from getting magical exp by creating fake sugar cane structures.
			// Sugar cane placed on top of sugar cane is marked as player made.
			blockData.setPlacedByPlayer(e.getBlock(),true);
		else
			blockData.setString(e.getBlock(), e.getPlayer().getUniqueId());
	}

	public void handleBlockBreak(Block block, @Nullable Player player) {
		float exp = ExpTables.getFarmingHarvestExp(block.getType());
		if (exp < 1) return;

		String ownerID = collectOwnerTag(block);
		float ownerExp;
		if (block.getType() == Material.SUGAR_CANE_BLOCK) {
			// This block is part of a sugar cane structure.
			boolean playerMade = false; int amount = 0;
			do {
				// Every block's mark is collected, also above one that counts as player made.
				playerMade = blockData.collectPlacedByPlayer(block) || playerMade;
				amount++;
			} while ((block = block.getRelative(BlockFace.UP)).getType() == Material.SUGAR_CANE_BLOCK);
			// The loop leaves block on the first non-cane block above the stack, so stepping down
			// amount blocks returns to the broken one. For example, with three cane blocks amount
			// is 3.
			block = block.getRelative(BlockFace.DOWN, amount);
			if (playerMade) return;
			// Exp scales with the blocks from the broken one upward; 2 exp per block over 3 blocks
			// gives 6.
			exp *= amount;
		}

		// The owner tag is collected before this check, so an unripe crop still loses its tag when
		// broken.
		if (!isFinished(block)) return;
		// UUID.fromString throws on a tag that is not a UUID string.
		Player owner = (ownerID != null) ? plugin.getServer().getPlayer(UUID.fromString(ownerID)) : null;
		Player breaker = isEnabled(player) ? player: null;

		// An enabled breaker splits exp evenly with the owner: 4 exp gives 2 each. Otherwise the
		// owner gets all 4. With no owner tag the owner share is dropped.
		ownerExp = breaker == null ? exp : exp/2;
		final float breakerExp = breaker != null ? exp/2 : 0;
		if (owner != null)
			// The owner is online, experience can be directly added to the players account.
			plugin.players.addExp(owner, skill, ownerExp);
		else if (ownerID != null) {
			// Owner is not online.
			Float stored = offlineExp.get(ownerID);
			if (stored == null) stored = 0F;
			float togive = stored+ownerExp;
			offlineExp.put(ownerID, togive);
		}
		// Treasure rolls happen only for an enabled breaker.
		if (breakerExp > 0) {
			plugin.players.addExp(player, skill, breakerExp);
			// Random treasure chance when harvested.
			int level = getLevel(player);
			if (treasureChance.isRandomChance(level))
				TreasureBag.spawnTreasure(block, level);
		}
	}

	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onTreeGrow(StructureGrowEvent e) {
		Player p = e.getPlayer();
		if (p == null || !isEnabled(p)) return;

		float xp = ExpTables.getFarmingTreeExp(e.getSpecies());
		if (usedBonemeal(p)) {
			// Bonemeal growth halves the exp and marks the grown wood as player placed.
			xp /=2;
			if (SkillType.WOODCUTTING.isEnabled())
				for (BlockState block : e.getBlocks())
					if (Woodcutting.isWood(block.getType()))
						blockData.setPlacedByPlayer(block.getBlock(), true);
		}
		plugin.players.addExp(p, skill, xp);
	}
	
	

	public boolean isFinished(Block b) {
		switch (b.getType()) {
		case NETHER_WARTS:
			if (b.getData() == 3) return true; return false;
		case CROPS:
		case POTATO:
		case CARROT:
		case PUMPKIN_STEM:
		case MELON_STEM:
			if (b.getData() == 7) return true; return false;
		case SUGAR_CANE_BLOCK:
			// Cane counts as finished only when at least two blocks tall.
			if (b.getRelative(BlockFace.DOWN).getType() == Material.SUGAR_CANE_BLOCK ||
			b.getRelative(BlockFace.UP).getType() == Material.SUGAR_CANE_BLOCK)
				// This is part of a sugar cane structure.
				return true;
			return false;
		case COCOA:
			if (b.getData() >= 8) return true; return false;
		case PUMPKIN:
		case MELON_BLOCK:
			// These blocks are always picked.
			return true;
		default:
			return false;
		}
	}

	private boolean usedBonemeal(Player p) {
		if (p.getItemInHand() != null)
			if (p.getItemInHand().getType() == Material.INK_SACK)
				if (p.getItemInHand().getDurability() == 0x0F)
					return true;
		return false;
	}

	/**
	 * Retrieves the owner tag stored for a farming block.
	 * @param block Block to collect data from
	 * @return The UUID string of the player who planted this block.
	 * 	Null if no owner could be found.
	 */
	public String collectOwnerTag(Block block) {
		switch (block.getType()) {
		case NETHER_WARTS:
		case CROPS:
		case POTATO:
		case CARROT:
		case PUMPKIN_STEM:
		case MELON_STEM:
			return blockData.collectString(block);
		case SUGAR_CANE_BLOCK:
			// Walk down the sugar cane chain until an owner is found.
			String ownerID = blockData.collectString(block);
			while (ownerID == null) {
				block = block.getRelative(BlockFace.DOWN);
				// The walk stops at the first non-cane block, so null is returned when no cane
				// below has an owner.
				if (block.getType() != Material.SUGAR_CANE_BLOCK) break;
				ownerID = blockData.getString(block);
			}
			return ownerID;
		case MELON_BLOCK:
		case PUMPKIN:
		case COCOA:
			// Check all surrounding tiles for a valid owner ID.
			for (BlockFace face : faces) {
				String faceOwnerID = blockData.collectString(block.getRelative(face));
				if (faceOwnerID != null) return faceOwnerID;
			}
			return null;
		default:
			return null;
		}
	}
}
