/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): an inventory of slots. */
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {

    protected final ItemStack[] items;
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public CraftInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title == null ? type.getDefaultTitle() : title;
    }

    public CraftInventory(InventoryHolder holder, InventoryType type) {
        this(holder, type, type.getDefaultSize(), null);
    }

    @Override
    public int getSize() {
        // For the player inventory this gives 40, armour slots included, while CraftBukkit reports
        // 36 there.
        return items.length;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // The caller's stack itself is stored, so later changes to it show in the slot;
        // CraftBukkit stores a copy.
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    /** Fills similar stacks first, then empty slots; what does not fit is returned by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            // A null argument ends in a NullPointerException here and in removeItem, while
            // CraftBukkit rejects it with an IllegalArgumentException.
            ItemStack stack = stacks[i].clone();
            for (int slot = 0; slot < getStorageSize() && stack.getAmount() > 0; slot++) {
                ItemStack there = items[slot];
                if (there != null && there.isSimilar(stack)) {
                    int move = Math.min(stack.getAmount(), there.getMaxStackSize() - there.getAmount());
                    if (move > 0) {
                        there.setAmount(there.getAmount() + move);
                        stack.setAmount(stack.getAmount() - move);
                    }
                }
            }
            for (int slot = 0; slot < getStorageSize() && stack.getAmount() > 0; slot++) {
                if (items[slot] == null) {
                    ItemStack put = stack.clone();
                    put.setAmount(Math.min(stack.getAmount(), stack.getMaxStackSize()));
                    items[slot] = put;
                    stack.setAmount(stack.getAmount() - put.getAmount());
                }
            }
            if (stack.getAmount() > 0)
                left.put(i, stack);
        }
        return left;
    }

    /** Takes similar items away; what was not there is returned by argument index. */
    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int toRemove = stacks[i].getAmount();
            for (int slot = 0; slot < getStorageSize() && toRemove > 0; slot++) {
                ItemStack there = items[slot];
                if (there != null && there.isSimilar(stacks[i])) {
                    int take = Math.min(toRemove, there.getAmount());
                    toRemove -= take;
                    if (take == there.getAmount())
                        items[slot] = null;
                    else
                        there.setAmount(there.getAmount() - take);
                }
            }
            if (toRemove > 0) {
                ItemStack missing = stacks[i].clone();
                missing.setAmount(toRemove);
                left.put(i, missing);
            }
        }
        return left;
    }

    /** The slots that addItem and removeItem use. */
    protected int getStorageSize() {
        return items.length;
    }

    @Override
    public boolean contains(Material material) {
        return first(material) >= 0;
    }

    @Override
    public boolean contains(Material material, int amount) {
        int found = 0;
        // All slots are counted here, in containsAtLeast and in first, a player's armour too,
        // while CraftBukkit looks only at a player's 36 storage slots.
        for (ItemStack there : items)
            if (there != null && there.getType() == material)
                found += there.getAmount();
        return found >= amount;
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (ItemStack there : items)
            if (there != null && there.isSimilar(item))
                found += there.getAmount();
        return found >= amount;
    }

    @Override
    public int first(Material material) {
        for (int i = 0; i < items.length; i++)
            if (items[i] != null && items[i].getType() == material)
                return i;
        return -1;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < getStorageSize(); i++)
            if (items[i] == null)
                return i;
        return -1;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(items).iterator();
    }
}
