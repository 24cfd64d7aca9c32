/*
 * Builds the upgrade set from the Forging config. For damage, crit damage and crit chance, in that
 * order, it reads an unlock level, a maximum and a material, then adds an anonymous Upgrade with
 * its own value formula. An upgrade is left out when its unlock level is negative or its material
 * is missing or unknown, so the returned array holds zero to three entries.
 */
package net.milerix.rpgme.skills.forging.upgrade;

import com.google.common.collect.Lists;

import java.util.List;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class UpgradeInitializer {

	private final ConfigurationSection config = SkillType.FORGING.getConfig();
	private final List<Upgrade> tempList = Lists.newArrayListWithExpectedSize(3);

	protected Upgrade[] initializeUpgrades() {
		
		int damageUnlock, damageMax;
		ItemStack damageMaterial;
		
		damageUnlock = config.getInt(Upgrade.DAMAGE + ".unlocked", 2);
		damageMax = config.getInt(Upgrade.DAMAGE + ".max", 8);
		damageMaterial = getMaterial(Upgrade.DAMAGE, config);
		if (damageUnlock >= 0 && damageMaterial != null) {
			tempList.add(new Upgrade(Upgrade.DAMAGE, damageMaterial, damageUnlock, damageMax) {
				
				private final double max_damage = 3.6;

				@Override
				public String getStatDisplay(int atLevel) {
					return String.format("%+.1f", getValue(atLevel));
				}

				@Override
				public double getValue(int atLevel) {
					// 3.6 damage is spread evenly over the maximum levels: with max 8, level 2
					// gives 0.9, displayed as "+0.9".
					return max_damage / getMax() * atLevel;
				}
				
			});
		}
		
		int critDUnlock, critDmax;
		ItemStack critDMaterial;
		
		critDUnlock = config.getInt(Upgrade.CRIT_DAMAGE + ".unlocked", 2);
		critDmax = config.getInt(Upgrade.CRIT_DAMAGE + ".max", 4);
		critDMaterial = getMaterial(Upgrade.CRIT_DAMAGE, config);
		if (critDUnlock >= 0 && critDMaterial != null) {
			tempList.add(new Upgrade(Upgrade.CRIT_DAMAGE, critDMaterial, critDUnlock, critDmax) {

				private final int max_crit_damage = 90;
				
				@Override
				public String getStatDisplay(int atLevel) {
					// Shown as 100 plus the bonus, so a bonus of 23 displays as "123%".
					return ((int) (100.0 + getValue(atLevel))) + "%";
				}

				@Override
				public double getValue(int atLevel) {
					if (atLevel == 0) {
						return 10;
					}
					// Level 0 gives 10; otherwise 90 is shared over max levels and rounded: with
					// max 4, level 1 gives 22.5, rounded to 23.
					return Math.round((double) max_crit_damage / getMax() * atLevel);
				}

			});
		}
		
		int critCUnlock, critCmax;
		ItemStack critCMaterial;
		
		critCUnlock = config.getInt(Upgrade.CRIT_CHANCE + ".unlocked", 2);
		critCmax = config.getInt(Upgrade.CRIT_CHANCE + ".max", 4);
		critCMaterial = getMaterial(Upgrade.CRIT_CHANCE, config);
		if (critCUnlock >= 0 && critCMaterial != null) {
			tempList.add(new Upgrade(Upgrade.CRIT_CHANCE, critCMaterial, critCUnlock, critCmax) {

				private final int max_crit_chance = 40;
				
				@Override
				public String getStatDisplay(int atLevel) {
					return Math.round(getValue(atLevel)) + "%";
				}

				@Override
				public double getValue(int atLevel) {
					// 40 is shared over max levels: with max 4, level 3 gives 30, shown as "30%".
					return (double) max_crit_chance / getMax() * atLevel;
				}

			});
		}

		return tempList.toArray(new Upgrade[tempList.size()]);
	}

	private ItemStack getMaterial(String name, ConfigurationSection config) {
		String materialPath = name + ".material";
		// The material may be a full serialised item stack or a material name; an empty name
		// returns null quietly, while an unknown non-empty name is logged first.
		if (config.isItemStack(materialPath)) {
			return config.getItemStack(materialPath);
		}
		String type = config.getString(materialPath, "");
		Material mat = Material.matchMaterial(type);
		if (mat == null) {
			if (!type.isEmpty()) {
				RPGme.plugin.getLogger().severe("Error in configuration. (Forging." + name + ") Unknown Material: '" + type + "'");
			}
			return null;
		}
		return new ItemStack(mat);
	}

}
