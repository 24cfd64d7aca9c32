/*
 * Adds weapon upgrades to the Forging skill. The constructor announces each upgrade unlock and
 * each rise in the upgrade cap as level notifications. On interaction, legacy damage and crit data
 * are stripped from weapons, and an undamaged weapon used on an anvil opens the upgrade inventory.
 * Upgrade counts stored under the "Upgrades" NBT compound are applied to the melee damage a player
 * deals.
 */
package net.milerix.rpgme.skills.forging.upgrade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.forging.Forging;

import nl.pririren.effect.ParticleEffect;
import nl.pririren.nbtlib.CompoundTag;
import nl.pririren.nbtlib.NBTFactory;
import nl.pririren.util.CoreUtil;
import nl.pririren.util.Scaler;
import nl.pririren.util.StringUtil;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class UpgradesListener extends SkillAbility<Forging> {

	@Deprecated
	private static final String CRIT_KEY   = "CritChance";
	@Deprecated
	private static final String DAMAGE_KEY = "DamageBoost";
	static final String UPGRADES_KEY = "Upgrades";

	/**
	 * The cap on total upgrades per weapon for a given level, built in the constructor from the
	 * summed per-upgrade maximums.
	 */
	protected final Scaler maxUpgrades;

	public UpgradesListener(Forging skill) {
		super(skill);
		List<Upgrade> list = new ArrayList<>(Arrays.asList(Upgrade.values()));
		// Sorting by unlock level puts the earliest-unlocked upgrade at index 0, so it alone gets
		// the introductory message and the ✪ icon, and the rest get ✦.
		Collections.sort(list, new Comparator<Upgrade>() {
			@Override
			public int compare(Upgrade a, Upgrade b) {
				return Integer.compare(a.getUnlocked(), b.getUnlocked());
			}
		});
		for (int i = 0; i < list.size(); i++) {
			Upgrade u = list.get(i);
			String message = "", prefix = null;
			if (i == 0) {
				message = Messages.getMessage("notification_upgrade_first") + "\n";
				prefix = "✪";
			}
			message += Messages.getMessage("notification_upgrade_other", u.getName(), StringUtil.reverseEnum(u.getMaterial().getType().name()));
			addNotification(u.getUnlocked(), prefix == null ? "✦" : prefix, "Upgrade " + u.getName(), message);
		}

		// The cap's top value is the sum of every upgrade's own maximum; for example, three
		// upgrades with max 5 each give 15.
		int tempMax = 0;
		for (Upgrade u : Upgrade.values()) {
			tempMax += u.getMax();
		}
		maxUpgrades = new Scaler(1, 3D, 100, tempMax);
		int currentMax = (int) maxUpgrades.minvalue;
		// Scans levels 2 to 100 and adds a notification only where the truncated cap changes, so
		// each new cap value is announced once, at the first level that reaches it.
		for (int i = 2; i < 101; i++) {
			int newMax = (int) maxUpgrades.scale(i);
			if (newMax != currentMax) {
				currentMax = newMax;
				addNotification(i, "✦", currentMax + " Upgrades", Messages.getMessage("notification_upgrade_increasemax", currentMax), false);
			}
		}
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		if (isUpgradingUnlocked(forlevel)) {
			list.add("Max Weapon upgrades:" + (int) maxUpgrades.scale(forlevel));
		}
	}

	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onOpenUpgrades(PlayerInteractEvent e) { // Allow users to upgrade their weapons
		if (e.hasItem() && Forging.isWeapon(e.getMaterial())) {
			ItemStack item = e.getItem();
			CompoundTag tag = NBTFactory.getFrom(e.getItem());
			// Both legacy keys are removed, and an emptied tag becomes null before it is written
			// back.
			if (tag != null && tag.containsKey(DAMAGE_KEY)) { // Handle old DamageBoost system
				tag.remove(DAMAGE_KEY).remove(CRIT_KEY);
				if (tag.isEmpty()) tag = null;
				item = NBTFactory.setCompoundTag(e.getItem(), tag);
				ItemMeta meta = item.getItemMeta();
				if (meta.hasLore()) {
					List<String> lore = meta.getLore();
					// Lore lines describing the legacy bonuses are dropped so they no longer show
					// on the item, and the rewritten item then replaces the one in hand.
					for (Iterator<String> it = lore.iterator(); it.hasNext();) {
						String s = it.next();
						if (s.endsWith("Forge Damage") || s.endsWith("Crit Chance")) {
							it.remove();
						}
					}
					meta.setLore(lore);
					item.setItemMeta(meta);
				}
				e.getPlayer().setItemInHand(item);
			}
		}

		// Only an undamaged weapon (durability 0) used on an anvil qualifies; cancelling the event
		// keeps the normal anvil use from happening when the upgrade inventory opens.
		if (e.hasBlock() && e.getClickedBlock().getType() == Material.ANVIL && e.hasItem() && Forging.isWeapon(e.getMaterial()) && e.getItem().getDurability() <= 0 && isEnabled(e.getPlayer())) {
			RPGPlayer rp = plugin.players.get(e.getPlayer());
			int level = rp.getLevel(skill.skill);
			if (isUpgradingUnlocked(level)) {
				e.setCancelled(true);
				new UpgradeInventory(this, e.getPlayer(), level, e.getItem());
			}
		}
	}

	/**
	 * Upgrading unlocks once the level reaches the lowest unlock level of any upgrade.
	 */
	public boolean isUpgradingUnlocked(int atLevel) {
		for (Upgrade u : Upgrade.values()) {
			if (atLevel >= u.getUnlocked()) return true;
		}
		return false;
	}

	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onDamage(EntityDamageByEntityEvent e) { // Check for upgrades and apply them
		if (e.getDamager().getType() != EntityType.PLAYER) return;
		Player p = ((Player) e.getDamager());
		ItemStack item = p.getItemInHand();
		if (item == null || !Forging.isWeapon(item.getType())) return;
		CompoundTag itemTag = NBTFactory.getFrom(item);
		if (itemTag == null) return;
		// Weapons with no upgrade data leave the damage unchanged.
		CompoundTag upgradesTag = (CompoundTag) itemTag.getTag(UPGRADES_KEY);
		if (upgradesTag == null) return;

		double damage = e.getDamage();
		int damageUpgrades = upgradesTag.getInteger(Upgrade.DAMAGE);
		// An upgrade no longer loaded from config counts for nothing.
		Upgrade damageUpgrade = Upgrade.valueOf(Upgrade.DAMAGE);
		if (damageUpgrades > 0 && damageUpgrade != null) {
			// Damage upgrades add a flat amount to the event's damage.
			damage += damageUpgrade.getValue(damageUpgrades);
		}
		int critChanceUpgrades = upgradesTag.getInteger(Upgrade.CRIT_CHANCE);
		Upgrade critChanceUpgrade = Upgrade.valueOf(Upgrade.CRIT_CHANCE);
		if (critChanceUpgrades > 0 && critChanceUpgrade != null) {
			double critChance = critChanceUpgrade.getValue(critChanceUpgrades);
			// Crit chance is a percentage, so a value of 25 succeeds when the random double is
			// below 0.25.
			if (CoreUtil.random.nextDouble() < critChance / 100D) { // On a successful roll, add critical damage and display the crit effect
				Upgrade critDamageUpgrade = Upgrade.valueOf(Upgrade.CRIT_DAMAGE);
				// Crit damage is a percentage of the damage that already includes the damage
				// upgrade; for example, damage 8 with a crit damage value of 50 adds 4, for 12.
				double critDamage = critDamageUpgrade == null ? 0 : critDamageUpgrade.getValue(upgradesTag.getInteger(Upgrade.CRIT_DAMAGE)) / 100D * damage;
				damage += critDamage;
				ParticleEffect.CRIT.display(0.1f, 0.3f, 0.1f, 0.5f, 12, e.getEntity().getLocation().add(0, 0.8, 0), p);
			}
		}
		e.setDamage(damage);
	}

}
