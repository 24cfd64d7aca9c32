/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): an item's meta. Beside the name,
 * lore, enchantments and flags it keeps the item's other NBT keys, as the real one keeps the tags
 * it does not handle itself. */
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaItem implements ItemMeta {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    /** NBT keys that the meta does not handle itself; null when there are none. */
    NBTTagCompound unhandled;

    /**
     * Only skulls and enchanted books get a meta class of their own, and AIR gets a plain meta
     * here, while CraftBukkit answers AIR with null.
     */
    public static CraftMetaItem create(Material type) {
        if (type == Material.SKULL_ITEM)
            return new Skull();
        if (type == Material.ENCHANTED_BOOK)
            return new EnchantedBook();
        return new CraftMetaItem();
    }

    public boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && (unhandled == null || unhandled.isEmpty());
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public int getEnchantLevel(Enchantment ench) {
        Integer level = enchants.get(ench);
        return level == null ? 0 : level;
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel()))
            return false;
        return !Objects.equals(enchants.put(ench, level), level);
    }

    @Override
    public boolean removeEnchant(Enchantment ench) {
        return enchants.remove(ench) != null;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags)
            flags.add(flag);
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags);
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem clone = (CraftMetaItem) super.clone();
            clone.lore = lore == null ? null : new ArrayList<>(lore);
            clone.enchants = new LinkedHashMap<>(enchants);
            clone.flags = EnumSet.copyOf(getItemFlags());
            clone.unhandled = unhandled == null ? null : (NBTTagCompound) unhandled.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass())
            return false;
        CraftMetaItem other = (CraftMetaItem) obj;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && enchants.equals(other.enchants) && flags.equals(other.flags)
                && Objects.equals(unhandled == null || unhandled.isEmpty() ? null : unhandled,
                        other.unhandled == null || other.unhandled.isEmpty() ? null : other.unhandled);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants);
    }

    @Override
    public String toString() {
        return "meta{name=" + displayName + ", lore=" + lore + ", enchants=" + enchants + ", tag=" + unhandled + "}";
    }

    static class Skull extends CraftMetaItem implements SkullMeta {
        private String owner;

        @Override
        public String getOwner() {
            return owner;
        }

        /**
         * Any owner is taken and true returned, while CraftBukkit returns false and keeps the old
         * owner for a name longer than 16 characters.
         */
        @Override
        public boolean setOwner(String owner) {
            this.owner = owner;
            return true;
        }

        @Override
        public boolean isEmpty() {
            return super.isEmpty() && owner == null;
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj) && Objects.equals(owner, ((Skull) obj).owner);
        }

        @Override
        public Skull clone() {
            return (Skull) super.clone();
        }
    }

    static class EnchantedBook extends CraftMetaItem implements EnchantmentStorageMeta {
        private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

        @Override
        public Map<Enchantment, Integer> getStoredEnchants() {
            return new LinkedHashMap<>(stored);
        }

        @Override
        public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel()))
                return false;
            return !Objects.equals(stored.put(ench, level), level);
        }

        @Override
        public boolean isEmpty() {
            return super.isEmpty() && stored.isEmpty();
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj) && stored.equals(((EnchantedBook) obj).stored);
        }

        @Override
        public EnchantedBook clone() {
            EnchantedBook clone = (EnchantedBook) super.clone();
            clone.stored = new LinkedHashMap<>(stored);
            return clone;
        }
    }
}
