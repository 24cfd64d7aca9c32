/*
 * Runs a nine-slot window for upgrading an item taken from the player's hand. Slots 0–7 take
 * upgrade materials and slot 8 shows a preview of the applied upgrades. A click into slots 0–7, or
 * a shift-click, schedules a Task for the next tick, which uses up matching materials into the
 * upgrades map within each upgrade's maximum and the overall total. On close, leftover materials
 * are dropped, changed levels are written into the item's tag and lore, and the item is given back
 * before the listener unregisters.
 */
package net.milerix.rpgme.skills.forging.upgrade;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.RPGme;

import nl.pririren.nbtlib.CompoundTag;
import nl.pririren.nbtlib.NBTFactory;
import nl.pririren.nbtlib.Tag;
import nl.pririren.plugin.Listener;
import nl.pririren.util.ItemUtil;
import nl.pririren.util.RomanNumber;
import nl.pririren.util.StringUtil;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class UpgradeInventory extends Listener<RPGme> {

	private final Player player;
	private final InventoryView view;
	private ItemStack item;
	private CompoundTag itemTag;
	private final ItemStack preview;
	/**
	 * level decides which upgrades can be used; max, from listener.maxUpgrades scaled by level,
	 * caps the sum of all upgrade levels.
	 */
	private final int level, max;

	/**
	 * The sum of upgrade levels on the item, including names that no upgrade matches any more.
	 */
	private int amount;
	private final Map<Upgrade, Integer> upgrades;
	/**
	 * Set once any material is used up; decides whether the item is rewritten on close.
	 */
	private boolean changed;

	public UpgradeInventory(UpgradesListener listener, Player player, int level, ItemStack item) {
		super(listener.plugin);
		this.upgrades = Maps.newHashMap();
		this.changed = false;
		this.player = player;
		this.item = item;
		this.level = level;
		this.max = (int) listener.maxUpgrades.scale(level);

		// Scan item for applied upgrades
		itemTag = NBTFactory.getOrEmpty(item);

		if (itemTag.hasValueOfType(UpgradesListener.UPGRADES_KEY, Tag.COMPOUND)) {
			CompoundTag upgradeTag = (CompoundTag) itemTag.getTag(UpgradesListener.UPGRADES_KEY);
			for (String name : upgradeTag.keySet()) {
				int upgradelevel = upgradeTag.getInteger(name);
				// Each stored level adds to amount, the total checked against max. An upgrade no
				// longer loaded stays in the item's tag and in amount, but not in the window.
				Upgrade upgrade = Upgrade.valueOf(name);
				if (upgrade != null) {
					upgrades.put(upgrade, upgradelevel);
				}
				amount += upgradelevel;
			}
		}

		// The item leaves the hand while the window is open and is given back in onClose.
		player.setItemInHand(null);

		// Open the inventory & register listener
		String title = "Upgrade " + (item.getItemMeta().hasDisplayName() ? ChatColor.stripColor(item.getItemMeta().getDisplayName()) : StringUtil.reverseEnum(item.getType()
			.name()));
		// The server refuses titles longer than 32 characters.
		if (title.length() > 32) {
			title = title.substring(0, 32);
		}
		Inventory inv = listener.plugin.getServer().createInventory(player.getPlayer(), 9, title);
		view = player.openInventory(inv);

		preview = ItemUtil.addItemFlags(new ItemStack(item.getType(), 1), ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);

		// Fill the preview and start listening on the next tick.
		new BukkitRunnable() {
			@Override
			public void run() {
				updatePreview();
				registerListeners();
			}
		}.runTask(listener.plugin);
	}

	private void updatePreview() {
		StringBuilder sb = new StringBuilder();
		// The header turns red once the total reaches max; each unlocked upgrade gets a line,
		// shown red at its maximum, with stat text only above level 0.
		sb.append("&7Upgrades: ").append(amount >= max ? "&c" : "").append(amount).append('/').append(max).append('\n');
		for (Upgrade upgrade : Upgrade.values()) {
			if (level >= upgrade.getUnlocked()) {
				Integer upgradelevel = upgrades.get(upgrade);
				if (upgradelevel == null) {
					upgradelevel = 0;
				}
				sb.append("\n&7 - ").append(upgrade.getName()).append(upgradelevel == upgrade.getMax() ? " &c" : " &f").append(upgradelevel).append('/').append(
					upgrade.getMax());

				if (upgradelevel > 0) {
					sb.append(" &b").append(upgrade.getStatDisplay(upgradelevel));
				}
			}
		}

		String lore = StringUtil.colorize(sb.toString());
		ItemMeta meta = preview.getItemMeta();
		// The lore is built as one colour-coded string and split on newlines into lines.
		meta.setLore(Arrays.asList(lore.split("\n")));
		preview.setItemMeta(meta);
		view.getTopInventory().setItem(8, preview);
	}

	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		// The listener sees every player's close, so only this player's close is handled.
		if (e.getPlayer().getUniqueId().equals(player.getUniqueId())) {
			// Handle the close on the next tick.
			new BukkitRunnable() {
				@Override
				public void run() {
					onClose();
				}
			}.runTask(plugin);
		}
	}

	private void onClose() {
		// Drop items left in the upgrade slots.
		for (int i = 0; i < 8; i++) {
			ItemStack item = view.getTopInventory().getItem(i);
			if (item != null) {
				Item droppedItem = player.getWorld().dropItem(player.getEyeLocation(), item);
				droppedItem.setVelocity(player.getLocation().getDirection());
			}
		}

		if (changed) {
			// The item's existing upgrade compound is reused, so entries for names no upgrade
			// matches are kept while loaded ones are overwritten.
			CompoundTag upgradeTag = itemTag.hasValueOfType(UpgradesListener.UPGRADES_KEY, Tag.COMPOUND) ? (CompoundTag) itemTag.getTag(UpgradesListener.UPGRADES_KEY) : new CompoundTag();
			for (Map.Entry<Upgrade, Integer> entry : upgrades.entrySet()) {
				upgradeTag.putInteger(entry.getKey().getName(), entry.getValue());
			}

			itemTag.putTag(UpgradesListener.UPGRADES_KEY, upgradeTag);
			item = NBTFactory.setCompoundTag(item, itemTag);
			ItemMeta meta = item.getItemMeta();

			// Replace the upgrade line in the lore.
			List<String> lore = meta.getLore();
			if (lore == null || lore.isEmpty()) {
				lore = Lists.newArrayList();
			} else {
				// Only the first lore line starting with a grey "Upgrade " is removed; a new one
				// with the total in Roman numerals is then appended at the end.
				for (Iterator<String> it = lore.iterator(); it.hasNext();) {
					if (it.next().startsWith(ChatColor.GRAY + "Upgrade ")) {
						it.remove();
						break;
					}
				}
			}
			lore.add(ChatColor.GRAY + "Upgrade " + RomanNumber.RomanNumerals(amount));
			meta.setLore(lore);
			item.setItemMeta(meta);

			GameSound.play(Sound.ANVIL_USE, player);
		} else {
			GameSound.play(Sound.ITEM_PICKUP, player);
		}
		
		// The item is given back whether or not it changed.
		ItemUtil.give(player, item);

		unregisterListeners();
	}

	@EventHandler(ignoreCancelled = true)
	public void onItemPlace(InventoryClickEvent e) {
		if (e.getAction() == InventoryAction.NOTHING) {
			return;
		}

		// The listener gets clicks from every window, so only this window's view is handled.
		if (!view.equals(e.getView())) {
			return;
		}

		// Clicking the preview slot cancels the click and closes the window on the next tick,
		// outside the click event.
		if (e.getRawSlot() == 8) {
			e.setCancelled(true);
			new BukkitRunnable() {
				@Override
				public void run() {
					player.closeInventory();
				}
			}.runTask(plugin);
			return;
		}

		// The scan runs on the next tick, once the inventory reflects the click.
		if (e.isShiftClick() || e.getRawSlot() < 8) { // Item placed into/out of the top inventory, check if it's an upgrade we can use.
			new Task().runTask(plugin);
		}
	}

	private class Task extends BukkitRunnable {
		@Override
		public void run() {
			// Scan inventory of available upgrades.
			for (int i = 0; i < 8; i++) {
				ItemStack item = view.getTopInventory().getItem(i);
				if (item == null) {
					continue;
				}
				// A stack is matched to the first upgrade whose material isSimilar; too low a
				// level or no room leaves it in place.
				for (Upgrade u : Upgrade.values()) {
					if (u.getMaterial().isSimilar(item)) {
						if (level < u.getUnlocked()) {
							break;
						}
						int currentUpgrades = upgrades.containsKey(u) ? upgrades.get(u) : 0;
						// Capped by the upgrade's own maximum and by the room left under max: with
						// maximum 4, current 1, room enough and a stack of 5, the level becomes 4, 3
						// are taken and 2 stay.
						int newUpgrades = Math.min(currentUpgrades + max - amount, Math.min(u.getMax(), currentUpgrades + item.getAmount()));
						int taken = newUpgrades - currentUpgrades;
						if (taken < 1) {
							break;
						}
						item.setAmount(item.getAmount() - taken);
						if (item.getAmount() < 1) {
							// An emptied stack clears its slot.
							item = null;
						}
						view.getTopInventory().setItem(i, item);
						upgrades.put(u, newUpgrades);
						amount += taken;
						changed = true;
						// The preview is refreshed after each upgrade is applied.
						updatePreview();
						break;
					}
				}
			}
		}
	}
}
