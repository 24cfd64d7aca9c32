package nl.pririren.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.pririren.nbtlib.NBTFactory;
import nl.pririren.nbtlib.Tag;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Item helpers. Names and lore take '&' colour codes; a line break in the lore starts a new line.
 * The helpers that change an item change it in place and return it.
 */
public class ItemUtil {

    public static ItemStack create(final Material material, final String name, final String lore) {
        return create(null, material, null, name, lore);
    }

    /**
     * @param tag An NBT tag to put in the item's tag, or null.
     * @param data The damage value, or null for 0.
     */
    public static ItemStack create(final Tag tag, final Material material, final Short data, final String name, final String lore) {
        ItemStack item = new ItemStack(material, 1, data == null ? 0 : data);
        setName(item, name);
        if (lore != null) addToLore(item, lore);
        if (tag != null) item = NBTFactory.setCompoundTag(item, NBTFactory.getOrEmpty(item).putTag(tag.getName(), tag));
        return item;
    }

    /**
     * Sets the display name; null removes it.
     */
    public static ItemStack setName(final ItemStack item, final String name) {
        final ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(StringUtil.colorize(name));
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack addToLore(final ItemStack item, final String lore) {
        final ItemMeta meta = item.getItemMeta();
        final List<String> lines = meta.hasLore() ? meta.getLore() : new ArrayList<String>();
        lines.addAll(StringUtil.colorize(Arrays.asList(lore.split("\n"))));
        meta.setLore(lines);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Removes the last lines of the lore.
     */
    public static ItemStack removeLastLore(final ItemStack item, final int lines) {
        final ItemMeta meta = item.getItemMeta();
        if (meta.hasLore()) {
            final List<String> lore = meta.getLore();
            meta.setLore(lore.subList(0, Math.max(0, lore.size() - lines)));
            item.setItemMeta(meta);
        }
        return item;
    }

    public static ItemStack addItemFlags(final ItemStack item, final ItemFlag... flags) {
        final ItemMeta meta = item.getItemMeta();
        meta.addItemFlags(flags);
        item.setItemMeta(meta);
        return item;
    }

    public static boolean isType(final ItemStack item, final Material material) {
        return item != null && item.getType() == material;
    }

    /**
     * Puts the item in the player's inventory; what does not fit drops at the player's feet.
     */
    public static void give(final Player player, final ItemStack item) {
        for (final ItemStack rest : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), rest);
        }
    }

    /**
     * Takes an amount of items like the given one.
     *
     * @return False, taking nothing, when there are fewer.
     */
    public static boolean take(final Inventory inventory, final ItemStack item, final int amount) {
        if (!inventory.containsAtLeast(item, amount)) return false;
        final ItemStack taken = item.clone();
        taken.setAmount(amount);
        inventory.removeItem(taken);
        return true;
    }

    /**
     * Takes an amount of items of the material, whatever their meta.
     *
     * @return False, taking nothing, when there are fewer.
     */
    public static boolean take(final Inventory inventory, final Material material, final int amount) {
        if (!inventory.contains(material, amount)) return false;
        int left = amount;
        for (int slot = 0; slot < inventory.getSize() && left > 0; slot++) {
            final ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType() != material) continue;
            final int take = Math.min(left, item.getAmount());
            left -= take;
            if (take == item.getAmount()) inventory.setItem(slot, null);
            else item.setAmount(item.getAmount() - take);
        }
        return true;
    }
}
