/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"): an internal
 * item stack with its NBT tag; "meta" carries the Bukkit meta through a conversion. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftMetaItem;

public final class ItemStack {

    public int count;
    public CraftMetaItem meta;
    private final Material item;
    private int damage;
    private NBTTagCompound tag;

    public ItemStack(Material item, int count, int damage) {
        this.item = item;
        this.count = count;
        this.damage = damage;
    }

    public Material getItem() {
        return item;
    }

    public int getData() {
        return damage;
    }

    public boolean hasTag() {
        return tag != null;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }
}
