/*
 * Registers furnace recipes that turn tools and armour into a marker nugget, then swaps that
 * marker for a level-scaled amount of ingots when the smelt finishes. Inventory clicks record
 * which player last loaded each furnace, keyed by block location. The smelt handler looks that
 * player up to check their forging level and award experience. The burn handler drops the entry
 * once the furnace is out of fuel and burn time. Required levels per material prefix come from a
 * comma list in the config.
 */
package net.milerix.rpgme.modules;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.Message;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.forging.Forging;
import net.milerix.rpgme.util.Skills;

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

/**
 * An ability that allows you to smelt tools and armour in a furnace and get back
 * part of the material they were made of.
 */
public class Reconstruct extends SkillAbility<Forging> {

	/**
	 * Every recipe registered below outputs this stack, and onSmelt recognises its own recipes by
	 * equality with it and replaces the result.
	 */
	private final ItemStack markerResult = ItemUtil.create(Material.GOLD_NUGGET, "Reconstruct Result", "Depends on input and level"); 
	/**
	 * Fraction of the item's ingots given back, scaled by forging level; the statistics show it
	 * times 100 as a percentage.
	 */
	private final Scaler ingotReward = new Scaler(0, 0.40, 80, 1.0);
	
	/**
	 * Furnace block location to the UUID of the player who last loaded it; entries are removed
	 * when the input is taken out or the fuel runs dry.
	 */
	private final Map<Location, UUID> smeltMap = Maps.newHashMap();
	/**
	 * Material prefix such as "iron" to the forging level needed to reconstruct it.
	 */
	private final Map<String, Integer> requiredLevels = Maps.newHashMap();
	
	public Reconstruct(Forging skill) {
		super(skill.plugin, skill);
		
		String[] raw = skill.skill.getConfig().getString("Reconstruct.unlock at", "0, 10, 25, 40, 50").split(",");
		int[] unlocks = new int[5];
		for(int i = 0; i < 5; ++i) {
			// A missing or non-numeric entry leaves that slot at 0, so "0, 10" unlocks gold,
			// chainmail and diamond at level 0.
			try {
				unlocks[i] = Integer.valueOf(raw[i].trim());
			} catch (NumberFormatException ex) {
			} catch (ArrayIndexOutOfBoundsException ex2) {
			}
		}
		
		skill.addNotification(unlocks[0], "✪", "Reconstruct", Messages.getNotification(getClass(), 1));
		skill.addNotification(unlocks[1], Skill.Notification.upgradable(2, 5), "Reconstruct", MessageFormat.format(Messages.getNotification(getClass(), "2-5"), "Iron"));
		skill.addNotification(unlocks[2], Skill.Notification.upgradable(3, 5), "Reconstruct", MessageFormat.format(Messages.getNotification(getClass(), "2-5"), "Gold"));
		skill.addNotification(unlocks[3], Skill.Notification.upgradable(4, 5), "Reconstruct", MessageFormat.format(Messages.getNotification(getClass(), "2-5"), "Chainmail"));
		skill.addNotification(unlocks[4], Skill.Notification.upgradable(5, 5), "Reconstruct", MessageFormat.format(Messages.getNotification(getClass(), "2-5"), "Diamond"));
		
		String[] prefixes = {"stone", "iron", "gold", "chainmail", "diamond"};
		String[] suffixes = {"pickaxe", "axe", "sword", "spade", "hoe", "boots", "leggings", "chestplate", "helmet"};
		for(int i = 0; i < 5; ++i) {
			String prefix = prefixes[i];
			requiredLevels.put(prefix, unlocks[i]);
			for(String suffix : suffixes) {
				// Names that match no material, such as "stone_boots", return null and get no
				// recipe.
				Material material = Material.matchMaterial(prefix + "_" + suffix);
				if(material != null) {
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
		// HashMap order, so the listed materials come out in no fixed order.
		for(Map.Entry<String, Integer> e : requiredLevels.entrySet()) {
			if(forlevel >= e.getValue()) {
				sb.append((sb.length() > 0 ? ", " : "") + StringUtil.CamelCase(e.getKey()));
				unlocked = true;
			}
		}
		if(unlocked) {
			sb.insert(0, "Recronstruct Materials:");
			list.add(sb.toString());
			list.add("Reconstruct Ingots return:" + StringUtil.readableDecimal(ingotReward.scale(forlevel)*100) + "%");
		}
	}

	@EventHandler
	public void onSmelt(FurnaceSmeltEvent e) {
		if(!e.getResult().equals(markerResult)) return;
		Location loc = e.getBlock().getLocation();
		// Only an online player is found; otherwise the source item is handed back unchanged.
		Player p = plugin.getServer().getPlayer(smeltMap.get(loc));
		if(p == null) { // no known player started this furnace
			e.setResult(e.getSource());
			return;
		}
		int level = plugin.players.getLevel(p, SkillType.FORGING);
		String matName = e.getSource().getType().name().toLowerCase();
		int separator = matName.indexOf('_');
		// Text before the first underscore, e.g. "iron_pickaxe" gives "iron", which is also the
		// key into requiredLevels.
		String type = matName.substring(0, separator);
		if(!canSmelt(p, type, level)) {
			e.setResult(e.getSource());
			return;
		}
		// A prefix with no matching material consumes the item for nothing.
		Material reward = matchMaterial(type);
		if(reward == null) { // no material matches this type
			e.setResult(new ItemStack(Material.AIR));
			return;
		}
		// The suffix after the underscore, e.g. "pickaxe", decides how many ingots the item held.
		int ingots = Forging.getIngotsUsed(matName.substring(separator + 1));
		if(ingots < 1) {
			e.setResult(e.getSource());
			return;
		}
		ItemStack result = new ItemStack(reward);
		// Truncates toward zero: a scale of 0.4, 8 ingots and a durability factor of 0.5 give
		// (int)1.6 = 1 ingot; a result of 0 becomes flint.
		int amount = (int)(ingotReward.scale(level) * ingots * getDurabilityFactor(e.getSource()));
		if(amount > 0) result.setAmount(amount);
		else result.setType(Material.FLINT);
		
		e.setResult(result);
		
		// Uses amount+1 so a flint result still earns experience.
		int xp = (int)Math.round(ExpTables.getForgingExp(type)*(amount+1));
		plugin.players.addExp(p, SkillType.FORGING, xp);
	}
	
	// forget the furnace once it has stopped burning and has no fuel left
	@EventHandler
	public void onBurn(FurnaceBurnEvent e) {
		// The furnace is forgotten only when both the burn time and the fuel are used up.
		if(e.getBurnTime() < 1 && (e.getFuel().getType() == Material.AIR || e.getFuel().getAmount() < 1)) 
			smeltMap.remove(e.getBlock().getLocation());
	}

	/**
	 * MONITOR with ignoreCancelled records only clicks that actually went through.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onSmeltStart(InventoryClickEvent e) {
		if(e.getInventory().getType() != InventoryType.FURNACE) return;
		// when the user puts the materials in the furnace, add his id to the smeltMap
		if(e.getSlotType() == InventoryType.SlotType.CRAFTING) {
			if(e.getAction() == InventoryAction.PLACE_ALL || e.getAction() == InventoryAction.PLACE_ONE
					|| e.getAction() == InventoryAction.PLACE_SOME) {
				smeltMap.put(getLocation(e.getInventory().getHolder()), e.getWhoClicked().getUniqueId());
			} else if(e.getAction() == InventoryAction.PICKUP_ALL || e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
				// remove the furnace from the map, since the input was taken out.
				// we really don't want to keep a permanent reference to all furnaces
				smeltMap.remove(getLocation(e.getInventory().getHolder()));
			}
		} else {
			// Any shift-click of a non-potion from the player's side counts as loading the
			// furnace, even if it is fuel.
			if(e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY && e.getCurrentItem().getType() != Material.POTION) {
				smeltMap.put(getLocation(e.getInventory().getHolder()), e.getWhoClicked().getUniqueId());
			}
		}
	}
	
	private Location getLocation(InventoryHolder holder) {
		// Assumes the furnace inventory's holder is a block state.
		return ((BlockState)holder).getLocation();
	}
	
	private double getDurabilityFactor(ItemStack item) {
		short dur = item.getDurability();
		short max = item.getType().getMaxDurability();
		// Fraction of durability left: 1.0 when undamaged, 0.5 at half wear.
		return (double)(max - dur)/max;
	}

	private boolean canSmelt(Player player, String mat, int level) {
		Integer req = requiredLevels.get(mat);
		if(req == null) return false; // unknown material
		boolean can = level >= req;
		// Only a level that is too low is reported; an unknown prefix fails silently.
		if(!can) player.sendMessage(Message.format("err_needhigherlevel", 
				req, skill.skill.readableName()));
		return can;
	}
	
	private Material matchMaterial(String mat) {
		// Iron and gold return their ingots; other prefixes are looked up as material names
		// directly.
		if(mat.equalsIgnoreCase("iron") || mat.equalsIgnoreCase("gold"))
			mat += "_INGOT";
		return Material.matchMaterial(mat);
	}
}
