/*
 * Describes one treasure entry: an item or a generated item type, plus a base factor, an end
 * factor and a minimum level that set its drop weight. deserialize reads a config map and picks
 * one of three forms. Music discs and skill enchantment books become anonymous subclasses whose
 * getItemStack builds a new random item on each call. Exp tombs and materials become a fixed
 * ItemStack with amount, data, name and lore applied. serialize writes the map back using the kept
 * type name, so generated entries keep their form.
 */
package net.milerix.rpgme.util;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.enchanting.SkillEnchantment;

import nl.pririren.util.CoreUtil;
import nl.pririren.util.StringUtil;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TreasureStack implements ConfigurationSerializable {

	/**
	 * Null for music discs and skill enchantment books, whose items are made on demand.
	 */
	final ItemStack item;
	final int baseFactor, endFactor, minLevel;
	/** The type read by deserialize, such as "musicdisc" or "exptomb1000,10"; null for a stack made from an item. */
	String typeName;

	public TreasureStack(ItemStack item, int baseFactor, int endFactor, int minLevel) {
		this.item = item;
		this.baseFactor = baseFactor;
		this.endFactor = endFactor;
		this.minLevel = minLevel;
	}

	/**
	 * Below minLevel a stack never drops. Otherwise the weight runs in a line from the base factor
	 * at minLevel to the end factor at level 100, never below 0. With base 0, end 100 and minLevel
	 * 0, level 40 gives weight 40.
	 */
	public int getWeight(int forLevel) {
		if (forLevel < minLevel) return 0;
		// Integer division truncates the result, and Math.max(1, ...) keeps the divisor positive
		// when minLevel reaches or passes ExpTables.MAX_LEVEL. With base 10, end 20 and minLevel
		// 40, level 40 gives weight 10.
		return Math.max(0, baseFactor + (endFactor - baseFactor) * (forLevel - minLevel) / Math.max(1, (ExpTables.MAX_LEVEL - minLevel)));
	}

	public ItemStack getItemStack() {
		return item;
	}

	@SuppressWarnings("serial")
	@Override
	public Map<String, Object> serialize() {
		// Defaults (amount 1, data 0, min level 1) are left out; deserialize puts them
		// back.
		Map<String, Object> map = new LinkedHashMap<String, Object>(6);
		map.put("base factor", baseFactor);
		map.put("end factor", endFactor);
		// Generated entries have no item but carry a typeName, so the type comes from that name
		// before the item is checked for null.
		map.put("type", typeName != null ? typeName : item.getType().name());
		if (item != null) {
			if (item.getAmount() != 1) map.put("amount", item.getAmount());
			if (item.getDurability() != 0) map.put("data", item.getDurability());
			ItemMeta meta = item.getItemMeta();
			// deserialize puts "&f" before a given name, which is taken off again; an exp tomb's
			// own name was not given.
			if (meta.hasDisplayName() && (typeName == null || meta.getDisplayName().startsWith("\u00a7f")))
				map.put("name", meta.getDisplayName().replaceFirst("^\u00a7f", ""));
			if (meta.hasLore()) map.put("lore", meta.getLore());
		}
		if (minLevel != 1) map.put("min level", minLevel);

		return map;
	}

	@SuppressWarnings("serial")
	public static TreasureStack deserialize(Map<String, Object> map) {
		Integer n = (Integer) map.get("base factor");
		// A missing base or end factor defaults to 100 and a missing minimum level to 1; a missing
		// type makes the method return null.
		int baseFactor = n == null ? 100 : n;
		n = (Integer) map.get("end factor");
		int endFactor = n == null ? 100 : n;
		n = (Integer) map.get("min level");
		int minLevel = n == null ? 1 : n;
		String typeinput = (String) map.get("type");
		if (typeinput == null) return null;

		if (typeinput.equalsIgnoreCase("musicdisc")) {
			return new TreasureStack(null, baseFactor, endFactor, minLevel) {

				{ typeName = typeinput; }

				// Each call turns the set into an array in enum order and takes a random index, so
				// every disc is equally likely.
				final Set<Material> musicDiscs = EnumSet.of(Material.RECORD_10, Material.RECORD_11, Material.RECORD_12, Material.RECORD_3, Material.RECORD_4, Material.RECORD_5, Material.RECORD_6, Material.RECORD_7, Material.RECORD_8, Material.RECORD_9, Material.GOLD_RECORD, Material.GREEN_RECORD);

				@Override
				public ItemStack getItemStack() {
					return new ItemStack(musicDiscs.toArray(new Material[musicDiscs.size()])[CoreUtil.random.nextInt(musicDiscs.size())]);
				}
			};
		}

		if (typeinput.startsWith("skillenchantment")) {
			if (!RPGme.plugin.getConfig().getBoolean("Skill Enchants.enabled")) return null;
			int boost;
			try {
				// The boost is whatever follows the 16-letter prefix, so skillenchantment25 gives
				// boost 25; a missing or non-numeric rest logs an error and returns null.
				boost = Integer.parseInt(typeinput.substring(16));
			} catch (NumberFormatException | IndexOutOfBoundsException exc) {
				RPGme.plugin.getLogger().severe("Error reading skill enchantment book in treasure.yml (" + typeinput + ") format: 'skillenchantment<boost>'");
				return null;
			}
			return new TreasureStack(null, baseFactor, endFactor, minLevel) {
				{ typeName = typeinput; }

				@Override
				public ItemStack getItemStack() {
					// A skill is drawn from the enabled ones on each call, so one entry yields
					// books for different skills.
					SkillType randomType = SkillType.enabledValues().toArray(new SkillType[SkillType.getEnabledLenght()])[CoreUtil.random.nextInt(SkillType.getEnabledLenght())];
					return new SkillEnchantment(randomType, boost).getEnchantedBook();
				}
			};
		}

		ItemStack item = deserializeType(typeinput);

		if (item == null) return null;
		n = (Integer) map.get("amount");
		item.setAmount(n == null ? 1 : n);
		n = (Integer) map.get("data");
		// The data value is stored as the item's durability, cut to a short.
		item.setDurability(n == null ? 0 : n.shortValue());
		ItemMeta meta = item.getItemMeta();
		String str = (String) map.get("name");
		if (str != null)
			meta.setDisplayName(StringUtil.colorize("&f" + str));
		Object obj = map.get("lore");
		// Lore may be one string with newline breaks or a list of lines; either form goes through
		// StringUtil.colorize.
		if (obj instanceof String)
			meta.setLore(Arrays.asList(StringUtil.colorize((String) obj).split("\n")));
		else if (obj instanceof List<?>) meta.setLore(StringUtil.colorize((List<String>) obj));
		item.setItemMeta(meta);
		TreasureStack stack = new TreasureStack(item, baseFactor, endFactor, minLevel);
		stack.typeName = typeinput;
		return stack;
	}

	private static ItemStack deserializeType(String string) {
		if (string.startsWith("exptomb")) {
			String[] split = string.split(",");
			try {
				// The text after 'exptomb' up to the first comma is the exp and the second part is
				// the level, which defaults to 1. So exptomb1000,10 gives exp 1000 and level 10,
				// and exptomb500 gives 500 and 1.
				int exp = Integer.parseInt(split[0].substring(7));
				int level = split.length > 1 ? Integer.parseInt(split[1]) : 1;
				return RPGme.plugin.createExpTomb(exp, level);
			} catch (NumberFormatException | IndexOutOfBoundsException exc) {
				RPGme.plugin.getLogger().severe("Error reading exptomb in treasure.yml (" + string + ") format: 'exptomb<exp>,<minlevel>'");
				return null;
			}
		}
		// Any other type is looked up as a Material name; an unknown name logs an error and
		// returns null.
		Material mat = Material.matchMaterial(string);
		if (mat == null) {
			RPGme.plugin.getLogger().severe("Error reading treasure stack: unknown type 'type: " + string + "'");
			return null;
		}
		return new ItemStack(mat);
	}

}
