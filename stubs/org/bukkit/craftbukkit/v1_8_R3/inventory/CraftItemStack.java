/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): converts items to and from the
 * internal stacks that carry their NBT tag. */
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.inventory.ItemStack;

public final class CraftItemStack extends ItemStack {

    private CraftItemStack(net.minecraft.server.v1_8_R3.ItemStack handle) {
        super(handle.getItem(), handle.count, (short) handle.getData());
        CraftMetaItem meta = handle.meta == null ? CraftMetaItem.create(handle.getItem()) : handle.meta.clone();
        meta.unhandled = handle.hasTag() ? (NBTTagCompound) handle.getTag().clone() : null;
        setItemMeta(meta);
    }

    /** A copy of the item as an internal stack, or null for null. */
    public static net.minecraft.server.v1_8_R3.ItemStack asNMSCopy(ItemStack original) {
        if (original == null)
            return null;
        CraftMetaItem meta = (CraftMetaItem) original.getItemMeta();
        net.minecraft.server.v1_8_R3.ItemStack stack = new net.minecraft.server.v1_8_R3.ItemStack(original.getType(), original.getAmount(), original.getDurability());
        stack.setTag(meta.unhandled);
        meta.unhandled = null;
        stack.meta = meta;
        return stack;
    }

    public static CraftItemStack asCraftMirror(net.minecraft.server.v1_8_R3.ItemStack original) {
        return original == null ? null : new CraftItemStack(original);
    }
}
