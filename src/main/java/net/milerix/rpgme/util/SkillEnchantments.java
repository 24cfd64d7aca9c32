package net.milerix.rpgme.util;

import net.milerix.rpgme.skills.SkillType;

import nl.pririren.effect.EnchantmentGlow;
import nl.pririren.nbtlib.CompoundTag;
import nl.pririren.nbtlib.NBTFactory;
import nl.pririren.util.ItemUtil;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class SkillEnchantments {

	private final static String KEY = "RPGmeBoost";

	/**
	 * Adds an enchantment to a tool with the specified skill and enchantment level. Sets item NBT data for boost.
	 * @param item to add enchantment to
	 * @param skill SkillType of the enchantment
	 * @param boost 1-3 enhancement level
	 * @return modified itemstack
	 */
	public static ItemStack addEnchantment(ItemStack item, SkillType skill, int boost) {
		// The percentage comes from the multiplier, so level 2 gives 1.30 and shows "+30%". Levels
		// outside 1-3 show "+0%".
		String display = "&e"
				+ "+" + Math.round((toBoost(boost) - 1) * 100) + "% "
				+ "&7" + skill.readableName();
		item = ItemUtil.addToLore(item, display);
		// Items that already have enchantments glow anyway, so the glow is only added when there
		// are none.
		if(item.getEnchantments().size() == 0)
			EnchantmentGlow.addGlow(item);

		// Add boost to NBT
		return NBTFactory.setCompoundTag(item,
				NBTFactory.getOrEmpty(item).putIntegerArray(KEY, new int[]{skill.ordinal(), boost}));
	}

	/**
	 * Retrieves the skill of the RPGme boost on the item.
	 * Returns null if the item is not enchanted
	 * @param item ItemStack enchantment
	 * @return SkillType or null
	 */
	public static SkillType getEnchantmentType(ItemStack item) {
		int[] arr = NBTFactory.getOrEmpty(item).getIntegerArray(KEY);
		if(arr == null || arr.length != 2) return null;
		// The skill is stored by ordinal, so reordering SkillType constants changes the skill on
		// existing items. An out-of-range index throws.
		return SkillType.values()[arr[0]];
	}

	/**
	 * Returns the boost level of the RPGme enchantment
	 * @param item itemstack to get boost from
	 * @return boost level 1-3 or 0 if there is no boost
	 */
	public static int getEnchantBoost(ItemStack item) {
		int[] arr = NBTFactory.getOrEmpty(item).getIntegerArray(KEY);
		if(arr == null || arr.length != 2) return 0;
		return arr[1];
	}

	/**
	 * Returns true if the ItemStack has a boost (RPGme enchantment) applied to it
	 * @param item to check
	 * @return true if enchanted
	 */
	public static boolean isEnchanted(ItemStack item) {
		CompoundTag tag = NBTFactory.getFrom(item);
		// This only checks that the key exists, not that the array is well formed.
		return (tag != null && tag.containsKey(KEY));
	}


	public static double getEnchantmentMultiplier(ItemStack item) {
		return toBoost(getEnchantBoost(item));
	}

	/**
	 * Any level other than 1-3, including 0 for no boost, gives 1.0, which leaves the value
	 * unchanged.
	 */
	public static double toBoost(int level) {
		switch(level){
			case 1: return 1.15;
			case 2: return 1.30;
			case 3: return 1.50;
			default: return 1.0;
		}
	}
	
	public static ItemStack getEnchantedBook(SkillType skill, int boost) {
		ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
		return addEnchantment(item, skill, boost);
	}
	
	public static boolean isEnchantedBook(ItemStack item) {
		return (item != null && item.getType() == Material.ENCHANTED_BOOK && isEnchanted(item));
	}

}
