package net.milerix.rpgme.skills;

import net.milerix.rpgme.RPGme;

import nl.pririren.nms.NMS;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * The exp of fighting, shared by Attack, Defence and Archery, and the damage of weapons. Exp for
 * fighting a player or a mob from a spawner is multiplied by "PvP exp" or "Mobspawner exp".
 */
public class Combat {

	/**
	 * @return the share of exp for fighting this opponent: "PvP exp" for a player, "Mobspawner
	 *         exp" for a mob from a spawner, else 1.
	 */
	public static double getMultiplier(Entity opponent) {
		if (opponent instanceof Player)
			return RPGme.plugin.getConfig().getDouble("PvP exp", 1);
		if (NMS.util.isFromMobspawner(opponent))
			return RPGme.plugin.getConfig().getDouble("Mobspawner exp", 1);
		return 1;
	}

	/**
	 * Exp for damage dealt to the target; damage beyond its health gives none.
	 */
	public static float getDamageExp(LivingEntity target, double damage) {
		return (float) (Math.min(damage, target.getHealth()) * ExpTables.COMBAT_DAMAGE_EXP * getMultiplier(target));
	}

	/**
	 * Exp for arrow damage, raised by the distance of the shot.
	 */
	public static float getArcheryDamageExp(LivingEntity target, double damage, double distanceSquared) {
		double distance = Math.min(Math.sqrt(distanceSquared), ExpTables.ARCHERY_MAX_DISTANCE);
		return (float) (getDamageExp(target, damage) * (1 + distance / ExpTables.ARCHERY_MAX_DISTANCE));
	}

	/**
	 * Exp for killing the entity, by its maximum health.
	 */
	public static float getKillExp(LivingEntity entity) {
		return (float) (entity.getMaxHealth() * ExpTables.COMBAT_KILL_EXP * getMultiplier(entity));
	}

	/**
	 * @return the damage of a hit with this item, as Minecraft 1.8 deals it: 1 for a hand or a
	 *         non-weapon, diamond sword 8, iron axe 6.
	 */
	public static double getDamageAttribute(Material type) {
		String name = type.name();
		int tier = name.startsWith("STONE_") ? 1 : name.startsWith("IRON_") ? 2 : name.startsWith("DIAMOND_") ? 3 : 0;
		if (name.endsWith("_SWORD")) return 5 + tier;
		if (name.endsWith("_AXE")) return 4 + tier;
		if (name.endsWith("_PICKAXE")) return 3 + tier;
		if (name.endsWith("_SPADE")) return 2 + tier;
		return 1;
	}
}
