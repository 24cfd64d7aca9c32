package net.milerix.rpgme.skills.enchanting;

import net.milerix.rpgme.skills.SkillType;

import nl.pririren.effect.EnchantmentGlow;
import nl.pririren.nms.NMS;
import nl.pririren.util.ItemUtil;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * An enchantment that raises the exp of one skill by a boost in percent. Items carry it in the
 * tag "RPGmeBoost" as {skill ordinal, boost}, with a lore line that shows it.
 */
public class SkillEnchantment {

	private static final String KEY = "RPGmeBoost";

	private final SkillType type;
	private final int boost;

	public SkillEnchantment(SkillType type, int boost) {
		this.type = type;
		this.boost = boost;
	}

	/**
	 * @throws IllegalArgumentException when the item carries no skill enchantment
	 */
	public SkillEnchantment(ItemStack item) {
		if (!isEnchantedItem(item))
			throw new IllegalArgumentException("Not skill enchanted: " + item);
		int[] value = NMS.itemTag.getIntegerArray(item, KEY);
		this.type = SkillType.values()[value[0]];
		this.boost = value[1];
	}

	public SkillType getType() {
		return type;
	}

	/**
	 * @return The exp boost in percent: 10 gives 10% more exp.
	 */
	public int getBoost() {
		return boost;
	}

	/**
	 * Adds the lore line to the item itself.
	 *
	 * @return A copy of the item that carries this enchantment.
	 */
	public ItemStack applyToItemStack(ItemStack item) {
		ItemUtil.addToLore(item, "&b+" + boost + "% &7" + type.readableName());
		return NMS.itemTag.addIntegerArrayTag(EnchantmentGlow.addGlow(item), KEY, new int[] { type.ordinal(), boost });
	}

	public ItemStack getEnchantedBook() {
		return applyToItemStack(new ItemStack(Material.ENCHANTED_BOOK));
	}

	public static boolean isEnchantedItem(ItemStack item) {
		return NMS.itemTag.hasTag(item, KEY) && NMS.itemTag.getIntegerArray(item, KEY).length == 2;
	}

	public static boolean isEnchantedBook(ItemStack item) {
		return item != null && item.getType() == Material.ENCHANTED_BOOK && isEnchantedItem(item);
	}
}
