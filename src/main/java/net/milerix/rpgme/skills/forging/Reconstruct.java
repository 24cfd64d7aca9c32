/*
 * Turns tool and armor items smelted in a furnace back into part of their raw material, scaled by
 * the Forging level of the player who loaded that furnace. The constructor reads one unlock level
 * per material tier and registers a furnace recipe for each tier and item kind, all yielding a
 * marker item. onSmeltStart records which player loaded a furnace, keyed by block location.
 * onSmelt spots the marker result, looks up that player, swaps in ingots or flint and grants
 * experience. onBurn drops the furnace from the map once its fuel is spent.
 */
package net.milerix.rpgme.skills.forging;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.Message;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.util.ItemUtil;
import nl.pririren.util.Scaler;
import nl.pririren.util.StringUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class Reconstruct extends SkillAbility<Forging> {

	/**
	 * Every Reconstruct recipe yields this item, so onSmelt recognises these smelts by comparing
	 * the result to it with equals.
	 */
	private final ItemStack markerResult = ItemUtil.create(Material.GOLD_NUGGET, "Reconstruct Result", "Depends on input and level");
	/**
	 * Scaled by Forging level to the fraction of an item's ingots given back; statistics show it
	 * times 100 as a percentage.
	 */
	private final Scaler ingotReward = new Scaler(0, .4, 80, 1);
	private final Map<Location, UUID> smeltMap = Maps.newHashMap(); // Tracks who put which item in a smelter
	/**
	 * Tier prefix from Forging.prefixes mapped to the level that tier needs; filled in the
	 * constructor and read by canSmelt and the statistics.
	 */
	private final Map<String, Integer> requiredLevels = Maps.newHashMap();

	public Reconstruct(Forging skill) {
		super(skill.plugin, skill);
		// The config value is a comma list of five levels, one per tier in Forging.prefixes order.
		String[] raw = skill.skill.getConfig().getString("Reconstruct.unlock at", "0,10,25,40,50").split(",");
		int[] unlocks = new int[5];
		for (int i = 0; i < 5; i++) {
			try {
				unlocks[i] = Integer.valueOf(raw[i].trim());
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// Missing or non-numeric entries fall back to 1, so "0,10" gives the levels 0, 10,
				// 1, 1, 1.
				unlocks[i] = 1;
			}
		}
		skill.addNotification(unlocks[0], "✪", "Reconstruct", Messages.getNotification(getClass(), 1));
		skill.addNotification(unlocks[1], Skill.Notification.upgradable(2, 5), "Reconstruct", MessageFormat.format(Messages.getNotification(getClass(), "2-5"), "Iron"), false);
		skill.addNotification(unlocks[2], Skill.Notification.upgradable(3, 5), "Reconstruct", MessageFormat.format(Messages.getNotification(getClass(), "2-5"), "Gold"), false);
		skill.addNotification(unlocks[3], Skill.Notification.upgradable(4, 5), "Reconstruct", MessageFormat.format(Messages.getNotification(getClass(), "2-5"), "Chainmail"), false);
		skill.addNotification(unlocks[4], Skill.Notification.upgradable(5, 5), "Reconstruct", MessageFormat.format(Messages.getNotification(getClass(), "2-5"), "Diamond"), false);

		// Register a furnace recipe for every tool and armor piece of each material tier.
		for (int i = 0; i < 5; i++) {
			String prefix = Forging.prefixes[i];
			requiredLevels.put(prefix, unlocks[i]);
			for (String suffix : Forging.suffixes) {
				// Names are built as prefix_suffix; combinations that match no Material are
				// skipped.
				Material material = Material.matchMaterial(prefix + "_" + suffix);
				if (material != null) {
					// Any item of that type is accepted as input, and the marker result is
					// replaced in onSmelt.
					FurnaceRecipe recipe = new FurnaceRecipe(markerResult, material);
					plugin.getServer().addRecipe(recipe);
				}
			}
		}
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		boolean unlocked = false;
		StringBuilder sb = new StringBuilder();
		// Lists every tier whose level is at most forlevel, in HashMap order rather than tier
		// order.
		for (Map.Entry<String, Integer> e : requiredLevels.entrySet()) {
			if (forlevel >= e.getValue()) {
				sb.append((sb.length() > 0 ? ", " : "") + StringUtil.CamelCase(e.getKey()));
				unlocked = true;
			}
		}
		if (unlocked) {
			sb.insert(0, "Recronstruct Materials:");
			list.add(sb.toString());
			list.add("Reconstruct Ingots return:" + StringUtil.readableDecimal(ingotReward.scale(forlevel) * 100) + "%");
		}
	}

	@EventHandler
	public void onSmelt(FurnaceSmeltEvent e) {
		if (!e.getResult().equals(markerResult)) {
			return;
		}
		Location loc = e.getBlock().getLocation();
		// The player who last loaded this furnace; if they are offline or the ability is off, the
		// result becomes the source item, so it comes out unchanged.
		Player p = plugin.getServer().getPlayer(smeltMap.get(loc));
		if (p == null || !isEnabled(p)) {
			e.setResult(e.getSource());
			return;
		}
		int level = plugin.players.getLevel(p, SkillType.FORGING);
		// The type name is split at its first underscore, so "iron_sword" gives the tier "iron"
		// and the kind "sword".
		String mat = e.getSource().getType().name().toLowerCase();
		int seperator = mat.indexOf('_');
		String type = mat.substring(0, seperator);

		// canSmelt also messages the player when their level is too low.
		if (!canSmelt(p, type, level)) {
			e.setResult(e.getSource());
			return;
		}
		Material reward = matchMaterial(type);
		if (reward == null) {
			// A tier with no matching reward material turns the item into nothing.
			e.setResult(new ItemStack(Material.AIR));
			return;
		}
		int ingots = Forging.getIngotsUsed(mat.substring(seperator + 1));
		// An item kind worth fewer than one ingot is given back unchanged.
		if (ingots < 1) {
			e.setResult(e.getSource());
			return;
		}
		ItemStack result = new ItemStack(reward);
		// The scaled fraction times the ingot count times the share of durability left, truncated:
		// 0.4 × 8 ingots × 0.5 gives 1.6, so 1 ingot.
		int amount = (int) (ingotReward.scale(level) * ingots * getDurabilityFactor(e.getSource()));
		if (amount > 0) {
			result.setAmount(amount);
		} else {
			// When the product truncates to 0, the player gets a single flint.
			result.setType(Material.FLINT);
		}
		e.setResult(result);
		// Experience is the tier's rate times amount plus one, so a flint result still earns one
		// share.
		int xp = (int) Math.round(ExpTables.getForgingExp(type) * (amount + 1));
		plugin.players.addExp(p, SkillType.FORGING, xp);
	}

	@EventHandler
	public void onBurn(FurnaceBurnEvent e) {
		// The furnace forgets its loader only when burn time is under 1 and no fuel is left.
		if (e.getBurnTime() < 1 && (e.getFuel().getType() == Material.AIR || e.getFuel().getAmount() < 1)) {
			smeltMap.remove(e.getBlock().getLocation());
		}
	}

	/**
	 * MONITOR with ignoreCancelled means only clicks that went through are recorded, after the
	 * other listeners have run.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onSmeltStart(InventoryClickEvent e) {
		if (e.getInventory().getType() != InventoryType.FURNACE || !isEnabled((Player) e.getWhoClicked())) {
			return;
		}
		// Placing items into the CRAFTING-type slot records the clicker; picking everything up or
		// shift-moving it out forgets them.
		if (e.getSlotType() == InventoryType.SlotType.CRAFTING) {
			if (e.getAction() == InventoryAction.PLACE_ALL || e.getAction() == InventoryAction.PLACE_ONE || e.getAction() == InventoryAction.PLACE_SOME) {
				smeltMap.put(getLocation(e.getInventory().getHolder()), e.getWhoClicked().getUniqueId());
			} else if (e.getAction() == InventoryAction.PICKUP_ALL || e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
				smeltMap.remove(getLocation(e.getInventory().getHolder()));
			}
		} else {
			// A shift-click from any other slot also counts as loading the furnace, except for
			// potions.
			if (e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY && e.getCurrentItem().getType() != Material.POTION) {
				smeltMap.put(getLocation(e.getInventory().getHolder()), e.getWhoClicked().getUniqueId());
			}
		}
	}

	private Location getLocation(InventoryHolder holder) {
		// The holder is cast to a block state, such as the furnace block, to get its location.
		return ((BlockState) holder).getLocation();
	}

	private double getDurabilityFactor(ItemStack item) {
		short dur = item.getDurability(), max = item.getType().getMaxDurability();
		// The fraction of durability left: damage 0 gives 1.0, and damage 125 of 250 gives 0.5.
		return (double) (max - dur) / max;
	}

	private boolean canSmelt(Player player, String mat, int level) {
		// An unknown tier is refused without a message.
		Integer req = requiredLevels.get(mat);
		if (req == null) {
			return false;
		}
		boolean can = level >= req;
		if (!can) {
			player.sendMessage(Message.format("err_needhigherlevel", req, skill.skill.readableName()));
		}
		return can;
	}

	private Material matchMaterial(String mat) {
		// Iron and gold return ingots, chainmail iron ones; other prefixes are matched by name as
		// they are.
		if (mat.equalsIgnoreCase("chainmail")) {
			mat = "iron";
		}
		if (mat.equalsIgnoreCase("iron") || mat.equalsIgnoreCase("gold")) {
			mat += "_INGOT";
		}
		return Material.matchMaterial(mat);
	}
}
