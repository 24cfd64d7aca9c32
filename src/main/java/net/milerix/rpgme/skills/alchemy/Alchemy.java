/*
 * Alchemy exp goes to whoever last clicked in a brewing stand: each click in a brewing inventory
 * records the clicker by the stand's location, and when that stand brews, the recorded player gets
 * the ingredient's exp once per filled potion slot. The constructor reads the safety level and,
 * only when Potion Cloud is enabled, registers that module and its notification.
 */
package net.milerix.rpgme.skills.alchemy;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.modules.PotionCloud;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.potion.PotionEffectType;

/**
 * Alchemy skill: exp for the potions a player brews, by ingredient; it registers Potion Cloud.
 */
public class Alchemy extends Skill {

	/**
	 * The level from which the negative effects of a player's own potion clouds spare them.
	 */
	public final int safetyUnlock;
	/**
	 * A later click by another player replaces the entry for that stand.
	 */
	private final Map<Location, UUID> brewers = Maps.newHashMap(); // Who last used which brewing stand

	public Alchemy(SkillType skill) {
		super(skill);
		// Defaults to level 80 when the config leaves it unset.
		safetyUnlock = getConfig().getInt("Potion Cloud.safety unlocked", 80);
		if (getConfig().getBoolean("Potion Cloud.enabled", true)) {
			plugin.register(new PotionCloud(this));
			addNotification(safetyUnlock, Notification.PASSIVE, "Potion Safety", Messages.getNotification(getClass(), "_safety"));
		}
	}

	/**
	 * True for nine harmful effect types; any other type, including every beneficial one, counts
	 * as not negative.
	 */
	public boolean isNegative(PotionEffectType type) {
		return type.equals(PotionEffectType.SLOW) || type.equals(PotionEffectType.SLOW_DIGGING) || type.equals(PotionEffectType.HARM)
				|| type.equals(PotionEffectType.CONFUSION) || type.equals(PotionEffectType.BLINDNESS) || type.equals(PotionEffectType.HUNGER)
				|| type.equals(PotionEffectType.WEAKNESS) || type.equals(PotionEffectType.POISON) || type.equals(PotionEffectType.WITHER);
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBrewingStandUse(InventoryClickEvent e) {
		if (e.getInventory().getType() == InventoryType.BREWING) {
			// The brewing inventory's holder is cast to a block state, so this relies on it being
			// a placed stand.
			brewers.put(((BlockState) e.getInventory().getHolder()).getLocation(), e.getWhoClicked().getUniqueId());
		}
	}

	/**
	 * The last player to use the brewing stand gets the ingredient's exp for each potion in it.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBrew(BrewEvent e) {
		UUID brewer = brewers.get(e.getBlock().getLocation());
		Player p = brewer == null ? null : plugin.getServer().getPlayer(brewer);
		BrewerInventory contents = e.getContents();
		// Nothing is given when no click was recorded, the brewer is offline, the skill is
		// disabled for them or the stand has no ingredient.
		if (p == null || !isEnabled(p) || contents.getIngredient() == null) {
			return;
		}
		int potions = 0;
		// Slots 0 to 2 hold the potions; e.g. two bottles brewed with redstone give 15 * 2 = 30
		// exp before the player's rules and multipliers apply.
		for (int i = 0; i < 3; i++) {
			if (contents.getItem(i) != null) {
				potions++;
			}
		}
		plugin.players.addExp(p, skill, ExpTables.getBrewingExp(contents.getIngredient().getType()) * potions);
	}
}
