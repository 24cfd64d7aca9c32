/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): an item; its name, lore, enchantments
 * and NBT tag live in its meta. */
package org.bukkit.inventory;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private short durability;
    private CraftMetaItem meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public ItemMeta getItemMeta() {
        return meta == null ? CraftMetaItem.create(type) : meta.clone();
    }

    /**
     * Always returns true and keeps any meta it gets, cast to this stub's meta class; Spigot first
     * checks the meta against the item's type through the item factory and returns false when it
     * does not fit.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : ((CraftMetaItem) itemMeta).clone();
        return true;
    }

    private CraftMetaItem meta() {
        if (meta == null)
            meta = CraftMetaItem.create(type);
        return meta;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta().getEnchants();
    }

    public int getEnchantmentLevel(Enchantment ench) {
        return meta().getEnchantLevel(ench);
    }

    public void addEnchantment(Enchantment ench, int level) {
        if (level < ench.getStartLevel() || level > ench.getMaxLevel() || !ench.canEnchantItem(this))
            throw new IllegalArgumentException("Enchantment " + ench.getName() + " level " + level + " does not fit " + type);
        addUnsafeEnchantment(ench, level);
    }

    public void addEnchantments(Map<Enchantment, Integer> enchantments) {
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet())
            addEnchantment(e.getKey(), e.getValue());
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        meta().addEnchant(ench, level, true);
    }

    public int removeEnchantment(Enchantment ench) {
        int level = getEnchantmentLevel(ench);
        meta().removeEnchant(ench);
        return level;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || stack.type == type && stack.durability == durability
                && stack.hasItemMeta() == hasItemMeta() && (!hasItemMeta() || stack.meta.equals(meta)));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && ((ItemStack) obj).amount == amount && isSimilar((ItemStack) obj);
    }

    @Override
    public int hashCode() {
        // Leaves the meta out, unlike Spigot, whose hash also mixes in the meta of a stack that
        // has one.
        return type.hashCode() * 31 + amount * 7 + durability;
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", " + durability : "") + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
