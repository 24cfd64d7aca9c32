/*
 * Awards Enchanting skill experience for table and anvil enchanting, caps the table's level cost
 * once configured skill levels are reached, and can turn on two abilities. With Double Enchanting,
 * preparing an enchanted item at the table copies its enchantments into a per-player map and
 * replaces them with lore lines. On enchanting, the saved enchantments are merged with the roll,
 * put back, and the item is tagged. If the item is taken out or the table is closed instead, the
 * saved enchantments are restored and the lore lines removed. Each restore removes the map entry,
 * so a save and a restore alternate per player.
 */
package net.milerix.rpgme.skills.enchanting;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.events.AnvilCraftEvent;
import nl.pririren.nms.NMS;
import nl.pririren.util.ItemUtil;
import nl.pririren.util.StringUtil;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class Enchanting extends Skill {

	/**
	 * Skill level from which the table's level cost is capped at 2 (default 30); cost1Level caps
	 * it at 1 (default 90).
	 */
	private final int cost2Level;
	private final int cost1Level;

	public Enchanting(SkillType skill) {
		super(skill);
		AnvilCraftEvent.registerEvent(plugin);
		if (getConfig().getBoolean("Double Enchanting.enabled", true)) {
			new DoubleEnchanting(this).enable();
		}
		if (getConfig().getBoolean("skill enchantments", true)) {
			new SkillEnchants(this).enable();
		}

		cost2Level = getConfig().getInt("max cost 2", 30);
		cost1Level = getConfig().getInt("max cost 1", 90);

		addNotification(cost2Level, Notification.upgradable(1, 2), "Table Cost", Messages.getNotification(getClass(), 1));
		addNotification(cost1Level, Notification.upgradable(2, 2), "Table Cost", Messages.getNotification(getClass(), 2));
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		// The higher threshold is tested first: with defaults, level 95 lists cost 1, level 40
		// lists cost 2, and below 30 nothing is added.
		if (forlevel >= cost1Level) {
			list.add("Max Enchant Cost:1");
		} else if (forlevel >= cost2Level) {
			list.add("Max Enchant Cost:2");
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onTableEnchant(EnchantItemEvent e) {
		// Experience depends only on the enchantments added, not on the level cost.
		int xp = getExpForEnchants(e.getEnchantsToAdd());
		GameSound.ENCHANTMENT_ADDED.play(e.getEnchanter(), 1, 1, 0.3);
		plugin.players.addExp(e.getEnchanter(), SkillType.ENCHANTING, xp);
		int level = getLevel(e.getEnchanter());
		if (level >= cost1Level) {
			// Math.min keeps a cost that is already lower: a cost of 3 at level 95 becomes 1, and
			// a cost of 1 stays 1.
			e.setExpLevelCost(Math.min(1, e.getExpLevelCost()));
		} else if (level >= cost2Level) {
			e.setExpLevelCost(Math.min(2, e.getExpLevelCost()));
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onAnvilEnchant(AnvilCraftEvent e) {
		if (e.isEnchant()) {
			EnchantmentStorageMeta meta = (EnchantmentStorageMeta) e.getCraftMaterial().getItemMeta();
			// Stored enchantments on the material count in full and the target item's enchantments
			// at half, truncated at the end. A Sharpness V book (50) onto an item with Unbreaking
			// II of max 3 (33) gives 50 + 16.5 = 66.
			int xp = (int) (getExpForEnchants(meta.getStoredEnchants()) + getExpForEnchants(e.getCraftOrigional().getEnchantments()) * 0.5);
			GameSound.ENCHANTMENT_ADDED.play(e.getPlayer(), 0.3);
			plugin.players.addExp(e.getPlayer(), SkillType.ENCHANTING, xp);
		}
	}

	private int getExpForEnchants(Map<Enchantment, Integer> map) {
		int xp = 0;
		for (Entry<Enchantment, Integer> e : map.entrySet()) {
			xp += getExpForEnchant(e.getKey(), e.getValue());
		}
		return xp;
	}

	private int getExpForEnchant(Enchantment ench, int level) {
		// A maximum-level enchantment gives 50, and lower levels a proportional share truncated to
		// an int. Efficiency III of max 5 gives 30.
		return (int) (50d * level / ench.getMaxLevel());
	}

	private static class DoubleEnchanting extends SkillAbility<Enchanting> {

		/**
		 * Skill level needed before enchantments are stripped at preparation, default 50.
		 */
		private final int unlocked;

		public DoubleEnchanting(Enchanting skill) {
			super(skill);
			unlocked = skill.getConfig().getInt("Double Enchanting.unlocked", 50);
			skill.addNotification(unlocked, Notification.UNLOCK, "Double Enchanting", Messages.getNotification(getClass(), ""));
		}

		@Override
		public void addCurrentStatistics(int forlevel, List<String> list) {
		}

		/**
		 * Marks an item that has already been double enchanted. The prepare and click handlers
		 * skip tagged items.
		 */
		private final String TAG_KEY = "DoubleEnchanted";

		/**
		 * Holds each player's saved enchantments between preparation and restore.
		 */
		private final Map<Player, Map<Enchantment, Integer>> storage = Maps.newHashMap();

		@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
		public void onTableEnchant(EnchantItemEvent e) {
			// No entry means the item was not stripped when the table was prepared.
			Map<Enchantment, Integer> stored = storage.get(e.getEnchanter());
			if (stored == null) {
				return;
			}
			Set<Enchantment> toRemove = Sets.newHashSet();
			for (Entry<Enchantment, Integer> entry : e.getEnchantsToAdd().entrySet()) {
				for (Enchantment ench : stored.keySet()) {
					// A rolled enchantment that conflicts with any saved one is dropped from the
					// roll.
					if (entry.getKey().conflictsWith(ench)) {
						toRemove.add(entry.getKey());
					}
				}
				// When the table rolls an enchantment the item already had, it is merged into the
				// stored copy rather than added: a lower roll keeps the old level, a higher roll
				// replaces it, and an equal roll raises it by one up to its maximum (Sharpness II
				// on Sharpness II gives III, Sharpness V on Sharpness V stays V).
				if (stored.containsKey(entry.getKey())) {
					int toadd = entry.getValue();
					int old = stored.get(entry.getKey());
					toRemove.add(entry.getKey());
					if (toadd < old) {
						continue;
					}
					// the same enchantment at the same level upgrades it by one
					int newLevel;
					if (toadd == old) {
						newLevel = Math.min(old + 1, entry.getKey().getMaxLevel());
					} else {
						newLevel = toadd;
					}
					stored.put(entry.getKey(), newLevel);
				}
			}
			// Removal runs after the loop so the map being iterated is not modified during
			// iteration.
			for (Enchantment ench : toRemove) {
				e.getEnchantsToAdd().remove(ench);
			}
			// This puts the merged saved enchantments back and strips their lore lines before the
			// remaining new rolls are added.
			reapplyEnchantments(e.getEnchanter(), e.getItem());
			e.getItem().addEnchantments(e.getEnchantsToAdd());
			// The tagged item returned by addSimpleTag replaces the one in the table's item slot.
			e.getInventory().setItem(0, NMS.itemTag.addSimpleTag(e.getItem(), TAG_KEY));
		}

		@EventHandler
		public void onEnchantPrepare(PrepareItemEnchantEvent e) {
			if (NMS.itemTag.hasTag(e.getItem(), TAG_KEY)) {
				return;
			}
			Player p = e.getEnchanter();
			int level = getLevel(p);
			// Nothing is saved for an unenchanted item or a player below the unlock level.
			if (e.getItem().getEnchantments().isEmpty() || level < unlocked) {
				return;
			}
			saveAndRemoveEnchantments(p, e.getItem());
		}

		@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
		public void onInventoryClick(InventoryClickEvent e) {
			if (e.getInventory().getType() != InventoryType.ENCHANTING) {
				return;
			}
			InventoryAction action = e.getAction();
			// Only the item slot counts, and only for actions that take the item out of it.
			if (e.getRawSlot() != 0
					|| e.getCurrentItem() == null
					|| NMS.itemTag.hasTag(e.getCurrentItem(), TAG_KEY)
					|| (action != InventoryAction.PICKUP_ALL
							&& action != InventoryAction.SWAP_WITH_CURSOR && action != InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
				return;
			}
			// The first viewer is taken as the player whose saved enchantments belong to this
			// item.
			Player p = (Player) e.getViewers().get(0);
			ItemStack item = e.getCurrentItem();
			reapplyEnchantments(p, item);
		}

		@EventHandler(priority = EventPriority.MONITOR)
		public void onInventoryClose(InventoryCloseEvent e) {
			if (e.getInventory().getType() != InventoryType.ENCHANTING) {
				return;
			}
			// An item left in the slot when the table closes gets its saved enchantments back.
			ItemStack item = e.getInventory().getItem(0);
			if (item == null) {
				return;
			}
			Player p = (Player) e.getViewers().get(0);
			reapplyEnchantments(p, item);
		}

		private void saveAndRemoveEnchantments(Player p, ItemStack item) {
			// A copy is stored. Each enchantment is then added as a colored lore line and removed
			// from the item.
			storage.put(p, new HashMap<Enchantment, Integer>(item.getEnchantments()));
			for (Entry<Enchantment, Integer> e : item.getEnchantments().entrySet()) {
				ItemUtil.addToLore(item, "&b" + StringUtil.reverseEnum(e.getKey().getName()) + " " + toRoman(e.getValue()));
				item.removeEnchantment(e.getKey());
			}
		}

		private void reapplyEnchantments(Player p, ItemStack item) {
			Map<Enchantment, Integer> enchs = storage.remove(p);
			if (enchs != null) {
				item.addEnchantments(enchs);
				// The merge in onTableEnchant only updates keys already present, so the map size
				// still equals the number of lore lines added at save time.
				ItemUtil.removeLastLore(item, enchs.size());
			}
		}

		/**
		 * Levels 1 to 5 become numerals, and any other level stays digits, so 10 gives "10".
		 */
		private String toRoman(int level) {
			switch (level) {
			case 1:
			return "I";
			case 2:
			return "II";
			case 3:
			return "III";
			case 4:
			return "IV";
			case 5:
			return "V";
			default:
			return String.valueOf(level);
			}
		}

	}

}
