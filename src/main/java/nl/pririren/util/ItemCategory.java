/*
 * Maps config-style strings and Bukkit items onto fixed item categories. A category matches a
 * material when the material's enum name ends with one of its suffixes, and isItem applies that
 * test to an ItemStack's type. CombinedCategory matches an item when any of its member categories
 * does. matchValue turns a lowercase keyword into one of the shared constants.
 */
package nl.pririren.util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Represents a category of an item.
 */
public class ItemCategory
{
    public static ItemCategory matchValue(String value)
    {
        // Check if the 'value' is something that we recognise.
        if (value == null)
        {
            return null;
        }

        // The match is case-sensitive. Both spellings map to ARMOR, and any other string gives
        // null. ALL has no keyword here.
        switch (value)
        {
            case "rod":
                return ROD;
            case "weapon":
                return WEAPON;
            case "bow":
                return BOW;
            case "tool":
                return TOOL;
            case "armour":
            case "armor":
                return ARMOR;
            default:
                return null;
        }
    }

    private final String name;
    private final String[] suffixes;

    private ItemCategory(String name, String... suffixes)
    {
        this.name = name;
        this.suffixes = suffixes;
    }

    /**
     * A null item gives false instead of reaching getType.
     */
    public boolean isItem(ItemStack item)
    {
        if (item == null) return false;
        return isMaterial(item.getType());
    }

    public boolean isMaterial(Material material)
    {
        String type = material.name();
        // The test is by suffix, so one material can fit several categories. For example,
        // DIAMOND_AXE ends with both "_AXE" (WEAPON) and "AXE" (TOOL), while DIAMOND_PICKAXE ends
        // only with "AXE".
        for (String suffix : this.suffixes)
        {
            if (type.endsWith(suffix))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public static class CombinedCategory extends ItemCategory
    {
        private final ItemCategory[] categories;

        public CombinedCategory(String name, ItemCategory... categories)
        {
            // No suffixes are passed, so matching goes through the isItem override below. With no
            // member categories it returns false.
            super(name);
            this.categories = categories;
        }

        @Override
        public boolean isItem(ItemStack item)
        {
            for (ItemCategory cat : this.categories)
            {
                if (cat.isItem(item))
                {
                    return true;
                }
            }

            return false;
        }

        public static CombinedCategory of(ItemCategory... categories)
        {
            return new CombinedCategory("Multiple", categories);
        }
    }

    public static final ItemCategory WEAPON = new ItemCategory("Weapons", "SWORD", "_AXE");
    public static final ItemCategory BOW = new ItemCategory("Bows", "BOW");
    public static final ItemCategory ARMOR = new ItemCategory("Armor", "BOOTS", "LEGGINGS", "CHESTPLATE", "HELMET");
    public static final ItemCategory TOOL = new ItemCategory("Tools", "AXE", "SPADE", "SHEARS", "HOE");
    public static final ItemCategory ROD = new ItemCategory("Fishing Rods", "FISHING_ROD");
    /**
     * This line must stay after the five constants it groups, because static fields are
     * initialised in textual order.
     */
    public static final ItemCategory ALL = new CombinedCategory("All", WEAPON, BOW, ARMOR, TOOL, ROD);
}
