/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the enchantments by their 1.8 ids,
 * each with the items it applies to and its maximum level. */
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Enchantment {

    private static final Map<String, Enchantment> byName = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment(0, "PROTECTION_ENVIRONMENTAL", 4, "HELMET CHESTPLATE LEGGINGS BOOTS");
    public static final Enchantment PROTECTION_FALL = new Enchantment(2, "PROTECTION_FALL", 4, "BOOTS");
    public static final Enchantment THORNS = new Enchantment(7, "THORNS", 3, "HELMET CHESTPLATE LEGGINGS BOOTS");
    public static final Enchantment DAMAGE_ALL = new Enchantment(16, "DAMAGE_ALL", 5, "SWORD _AXE");
    public static final Enchantment KNOCKBACK = new Enchantment(19, "KNOCKBACK", 2, "SWORD");
    public static final Enchantment FIRE_ASPECT = new Enchantment(20, "FIRE_ASPECT", 2, "SWORD");
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment(21, "LOOT_BONUS_MOBS", 3, "SWORD");
    public static final Enchantment DIG_SPEED = new Enchantment(32, "DIG_SPEED", 5, "PICKAXE SPADE _AXE SHEARS");
    public static final Enchantment SILK_TOUCH = new Enchantment(33, "SILK_TOUCH", 1, "PICKAXE SPADE _AXE");
    public static final Enchantment DURABILITY = new Enchantment(34, "DURABILITY", 3, "PICKAXE SPADE _AXE HOE SWORD BOW FISHING_ROD SHEARS HELMET CHESTPLATE LEGGINGS BOOTS");
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment(35, "LOOT_BONUS_BLOCKS", 3, "PICKAXE SPADE _AXE");
    public static final Enchantment ARROW_DAMAGE = new Enchantment(48, "ARROW_DAMAGE", 5, "BOW");
    public static final Enchantment ARROW_KNOCKBACK = new Enchantment(49, "ARROW_KNOCKBACK", 2, "BOW");
    public static final Enchantment ARROW_FIRE = new Enchantment(50, "ARROW_FIRE", 1, "BOW");
    public static final Enchantment ARROW_INFINITE = new Enchantment(51, "ARROW_INFINITE", 1, "BOW");
    public static final Enchantment LUCK = new Enchantment(61, "LUCK", 3, "FISHING_ROD");
    public static final Enchantment LURE = new Enchantment(62, "LURE", 3, "FISHING_ROD");

    private final int id, maxLevel;
    private final String name;
    private final String[] suffixes;

    protected Enchantment(int id, String name, int maxLevel, String suffixes) {
        this.id = id;
        this.name = name;
        this.maxLevel = maxLevel;
        this.suffixes = suffixes.split(" ");
        // Each instance registers itself under its name as it is built; in Bukkit the constructor
        // registers nothing, and entries are added only through registerEnchantment.
        byName.put(name, this);
    }

    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getStartLevel() {
        return 1;
    }

    /** Books take every enchantment; other items those whose names end as the enchantment's targets. */
    public boolean canEnchantItem(ItemStack item) {
        // Here books and enchanted books pass for every enchantment; on a CraftBukkit 1.8 server
        // the vanilla enchantment decides, and it turns a book down for enchantments aimed at
        // weapons, tools or armour.
        if (item.getType() == Material.BOOK || item.getType() == Material.ENCHANTED_BOOK)
            return true;
        for (String suffix : suffixes)
            if (item.getType().name().endsWith(suffix))
                return true;
        return false;
    }

    public boolean conflictsWith(Enchantment other) {
        return other == this || (other == SILK_TOUCH && this == LOOT_BONUS_BLOCKS) || (other == LOOT_BONUS_BLOCKS && this == SILK_TOUCH);
    }

    @Override
    public String toString() {
        return "Enchantment[" + id + ", " + name + "]";
    }
}
