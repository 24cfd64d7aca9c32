package net.milerix.rpgme.skills.forging;

import java.util.List;

import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.forging.upgrade.UpgradesListener;

import nl.pririren.util.ItemCategory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.CraftItemEvent;

/**
 * Forging skill: exp for crafting tools, weapons and armour by their material; it registers
 * Reconstruct and the weapon upgrades.
 */
public class Forging extends Skill {

	/**
	 * The materials of tools and armour, lowest tier first, as the first part of their lower case
	 * names.
	 */
	public static final String[] prefixes = { "stone", "iron", "gold", "chainmail", "diamond" };
	/**
	 * The kinds of tools and armour, as the last part of their lower case names.
	 */
	public static final String[] suffixes = { "pickaxe", "axe", "sword", "spade", "hoe", "boots", "leggings", "chestplate", "helmet" };

	/**
	 * @param suffix The kind of a tool or armour piece, such as "pickaxe".
	 * @return The ingots that crafting it takes, or 0 for no tool or armour piece.
	 */
	public static int getIngotsUsed(String suffix) {
		switch (suffix) {
		case "spade":
			return 1;
		case "sword":
		case "hoe":
			return 2;
		case "pickaxe":
		case "axe":
			return 3;
		case "boots":
			return 4;
		case "helmet":
			return 5;
		case "leggings":
			return 7;
		case "chestplate":
			return 8;
		default:
			return 0;
		}
	}

	/**
	 * Swords and axes.
	 */
	public static boolean isWeapon(Material material) {
		return ItemCategory.WEAPON.isMaterial(material);
	}

	public Forging(SkillType skill) {
		super(skill);
		if (getConfig().getBoolean("Reconstruct.enabled", true)) {
			plugin.register(new Reconstruct(this));
		}
		if (getConfig().getBoolean("Upgrades.enabled", true)) {
			plugin.register(new UpgradesListener(this));
		}
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
	}

	/**
	 * The exp is that of the material for each ingot the piece takes: an iron pickaxe gives 3 times
	 * that of iron.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onCraft(CraftItemEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (!isEnabled(p)) {
			return;
		}
		String name = e.getRecipe().getResult().getType().name().toLowerCase();
		int seperator = name.indexOf('_');
		if (seperator < 0) {
			return;
		}
		int xp = ExpTables.getForgingExp(name.substring(0, seperator)) * getIngotsUsed(name.substring(seperator + 1));
		plugin.players.addExp(p, skill, xp);
	}
}
