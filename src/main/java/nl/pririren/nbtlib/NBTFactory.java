package nl.pririren.nbtlib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.minecraft.server.v1_8_R3.NBTCompressedStreamTools;
import net.minecraft.server.v1_8_R3.NBTTagCompound;

import nl.pririren.nms.v1_8_R3.ItemTag;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

/**
 * Reads and writes the NBT tag of items through the server's internals, in whose binary format
 * the tags cross over.
 */
public class NBTFactory {

    /** The server's internals version, such as v1_8_R3, from the package of its class. */
    public static final String VERSION = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];

    /**
     * @return A copy of the item's tag, or null when it has none.
     */
    public static CompoundTag getFrom(final ItemStack item) {
        final net.minecraft.server.v1_8_R3.ItemStack stack = CraftItemStack.asNMSCopy(item);
        if (stack == null || !stack.hasTag()) return null;
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NBTCompressedStreamTools.a(stack.getTag(), new DataOutputStream(bytes));
            try (NBTInputStream in = new NBTInputStream(new ByteArrayInputStream(bytes.toByteArray()), false)) {
                return (CompoundTag) in.readTag();
            }
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return A copy of the item's tag, empty when it has none.
     */
    public static CompoundTag getOrEmpty(final ItemStack item) {
        final CompoundTag tag = getFrom(item);
        return tag == null ? new CompoundTag() : tag;
    }

    /**
     * @param tag The new tag; null removes the item's tag.
     * @return A copy of the item with the tag.
     */
    public static ItemStack setCompoundTag(final ItemStack item, final CompoundTag tag) {
        NBTTagCompound compound = null;
        if (tag != null) {
            try {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (NBTOutputStream out = new NBTOutputStream(bytes, false)) {
                    out.writeTag(tag);
                }
                compound = NBTCompressedStreamTools.a(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            } catch (final IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return ItemTag.setTagCompound(item, compound);
    }
}
