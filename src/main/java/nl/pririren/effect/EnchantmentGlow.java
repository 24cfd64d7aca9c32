package nl.pririren.effect;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Makes an item glow as enchanted items do, through an enchantment that its lore hides.
 */
public class EnchantmentGlow {

    /**
     * @return The same item, now glowing.
     */
    public static ItemStack addGlow(final ItemStack item) {
        final ItemMeta meta = item.getItemMeta();
        if (!meta.hasEnchants()) {
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * @return The same item, without the glow that addGlow gave it.
     */
    public static ItemStack removeGlow(final ItemStack item) {
        final ItemMeta meta = item.getItemMeta();
        if (meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS) && meta.getEnchantLevel(Enchantment.DURABILITY) == 1) {
            meta.removeEnchant(Enchantment.DURABILITY);
            item.setItemMeta(meta);
        }
        return item;
    }
}
