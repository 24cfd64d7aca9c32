package net.milerix.rpgme.modules.mobdificulty;

import net.milerix.rpgme.RPGme;

import nl.pririren.nms.NMS;
import nl.pririren.util.CoreUtil;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/**
 * The armour a mob wears for its level: the higher the level, the more pieces and the stronger
 * their material, up to a full set of diamond at the target level.
 */
public class Outfits {

	/** Armour sets from weakest to strongest, each as boots, leggings, chestplate, helmet. */
	private static final Material[][] SETS = {
			{Material.LEATHER_BOOTS, Material.LEATHER_LEGGINGS, Material.LEATHER_CHESTPLATE, Material.LEATHER_HELMET},
			{Material.GOLD_BOOTS, Material.GOLD_LEGGINGS, Material.GOLD_CHESTPLATE, Material.GOLD_HELMET},
			{Material.CHAINMAIL_BOOTS, Material.CHAINMAIL_LEGGINGS, Material.CHAINMAIL_CHESTPLATE, Material.CHAINMAIL_HELMET},
			{Material.IRON_BOOTS, Material.IRON_LEGGINGS, Material.IRON_CHESTPLATE, Material.IRON_HELMET},
			{Material.DIAMOND_BOOTS, Material.DIAMOND_LEGGINGS, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_HELMET}};

	private final RPGme plugin;

	public Outfits(RPGme plugin) {
		this.plugin = plugin;
	}

	/**
	 * Each piece is worn with a chance of level / target level, and all of them are of the set
	 * that the level reaches: at target level 200, level 100 gives chainmail pieces half the time.
	 */
	public EntityOutfit getArmoredOutfit(int level) {
		int targetLevel = Math.max(1, plugin.getConfig().getInt("Mob Spawning.target level", 200));
		Material[] set = SETS[Math.min(SETS.length - 1, level * SETS.length / targetLevel)];
		ItemStack[] armor = new ItemStack[set.length];
		for (int i = 0; i < set.length; i++) {
			if (CoreUtil.random.nextInt(targetLevel) < level)
				armor[i] = new ItemStack(set[i]);
		}
		return new EntityOutfit(armor);
	}

	/**
	 * Armour with the health and movement speed it gives; a health or speed not set (0) is left
	 * as the mob has it.
	 */
	public static class EntityOutfit {

		private final ItemStack[] armor;
		private double health, speed;

		public EntityOutfit(ItemStack[] armor) {
			this.armor = armor;
		}

		public void setHealth(double health) {
			this.health = health;
		}

		public void setSpeed(double speed) {
			this.speed = speed;
		}

		public void equip(LivingEntity entity) {
			entity.getEquipment().setArmorContents(armor);
			if (health > 0) {
				entity.setMaxHealth(health);
				entity.setHealth(health);
			}
			if (speed > 0)
				NMS.util.setMovementSpeed(entity, speed);
		}

		public void equipWithWeapon(LivingEntity entity, ItemStack weapon) {
			equip(entity);
			entity.getEquipment().setItemInHand(weapon);
		}
	}
}
