/*
 * Base type for item upgrades: each has a name, a material item that applying it uses up, an
 * unlock level and a maximum level, and subclasses turn an upgrade level into a value and display
 * text. The set is built once when the class loads, by UpgradeInitializer, and looked up by name
 * ignoring case.
 */
package net.milerix.rpgme.skills.forging.upgrade;

import org.apache.commons.lang.Validate;
import org.bukkit.inventory.ItemStack;

public abstract class Upgrade {

	/**
	 * These names serve both as config section keys and as the keys stored in item tags.
	 */
	static final String DAMAGE = "Damage", CRIT_DAMAGE = "Crit Damage", CRIT_CHANCE = "Crit Chance";

	private static final Upgrade[] values;
	static {
		values = new UpgradeInitializer().initializeUpgrades();
	}
	public static Upgrade[] values() {
		return values;
	}

	public static Upgrade valueOf(String name) {
		Validate.notNull(name);
		for (Upgrade u : values()) {
			if (u.name.equalsIgnoreCase(name)) {
				return u;
			}
		}
		// No match gives null.
		return null;
	}

	private final int unlocked, max;
	private final ItemStack material;
	private final String name;

	public Upgrade(String name, ItemStack material, int unlocked, int max) {
		this.unlocked = unlocked;
		this.max = max;
		this.material = material;
		this.name = name;
	}

	public abstract String getStatDisplay(int atLevel);
	public abstract double getValue(int atLevel);

	public int getUnlocked() {
		return unlocked;
	}

	public int getMax() {
		return max;
	}

	public ItemStack getMaterial() {
		return material;
	}

	public String getName() {
		return name;
	}


}
