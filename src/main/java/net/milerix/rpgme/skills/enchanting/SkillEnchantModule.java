package net.milerix.rpgme.skills.enchanting;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.Module;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Skill enchantments at work: the exp a player gains in a skill grows by the boosts of the skill
 * enchantments on the item in hand and the armour worn. RPGPlayer.addExp asks it for the factor.
 */
public class SkillEnchantModule implements Module {

	protected final RPGme plugin;

	public SkillEnchantModule(RPGme plugin) {
		this.plugin = plugin;
	}

	@Override
	public void enable() {
	}

	/**
	 * @return 1 plus the boosts for the skill, summed: +10% in hand and +25% on the helmet give 1.35.
	 */
	public double getExpMultiplier(Player player, SkillType skill) {
		int boost = getBoost(player.getItemInHand(), skill);
		for (ItemStack armour : player.getInventory().getArmorContents()) {
			boost += getBoost(armour, skill);
		}
		return 1 + boost / 100D;
	}

	private int getBoost(ItemStack item, SkillType skill) {
		if (!SkillEnchantment.isEnchantedItem(item) || item.getType() == Material.ENCHANTED_BOOK)
			return 0;
		SkillEnchantment enchant = new SkillEnchantment(item);
		return enchant.getType() == skill ? enchant.getBoost() : 0;
	}
}
