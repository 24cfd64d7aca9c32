/*
 * Reads and writes custom NBT values on Bukkit item stacks through the v1_8_R2 server internals.
 * Each method converts the Bukkit stack with asNMSCopy and works on that copy's tag compound.
 * Writers wrap the copy back with asCraftMirror, so a change shows only in the returned stack and
 * callers must keep that result. Writers have getNmsStack attach an empty compound when none
 * exists, while readers leave it absent and fall back to a default.
 */
package nl.pririren.nms.v1_8_R2;

import net.minecraft.server.v1_8_R2.NBTTagCompound;

import nl.pririren.nms.INMS;

import org.bukkit.craftbukkit.v1_8_R2.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class ItemTag implements INMS.IItemTag {

	/**
	 * Stores the key as boolean true, so hasTag can later test for its presence.
	 */
	@Override
	public ItemStack addSimpleTag(ItemStack item, String key) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, true);
		i.getTag().setBoolean(key, true);

		return CraftItemStack.asCraftMirror(i);
	}

	@Override
	public ItemStack addStringTag(ItemStack item, String key, String value) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, true);
		i.getTag().setString(key, value);

		return CraftItemStack.asCraftMirror(i);
	}

	@Override
	public ItemStack addIntegerTag(ItemStack item, String key, int value) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, true);
		i.getTag().setInt(key, value);

		return CraftItemStack.asCraftMirror(i);
	}

	@Override
	public ItemStack addIntegerArrayTag(ItemStack item, String key, int[] value) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, true);
		i.getTag().setIntArray(key, value);

		return CraftItemStack.asCraftMirror(i);
	}

	@Override
	public ItemStack addFloatTag(ItemStack item, String key, float value) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, true);
		i.getTag().setFloat(key, value);

		return CraftItemStack.asCraftMirror(i);
	}

	/**
	 * False for a null item, a null conversion or a stack without any compound; only then is the
	 * key looked up.
	 */
	@Override
	public boolean hasTag(ItemStack item, String key) {
		if (item == null) {
			return false;
		}

		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, false);
		return (i == null) ? false : i.hasTag() && i.getTag().hasKey(key);
	}

	/**
	 * Null only when the stack has no compound; a missing key in an existing compound is left to
	 * the compound's own getString.
	 */
	@Override
	public String getString(ItemStack item, String key) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, false);
		if ((i != null) && i.hasTag()) {
			return i.getTag().getString(key);
		}

		return null;
	}

	@Override
	public int getInteger(ItemStack item, String key) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, false);
		if ((i != null) && i.hasTag()) {
			return i.getTag().getInt(key);
		}

		return 0;
	}

	@Override
	public int[] getIntegerArray(ItemStack item, String key) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, false);
		if ((i != null) && i.hasTag()) {
			return i.getTag().getIntArray(key);
		}

		return new int[0];
	}

	@Override
	public float getFloat(ItemStack item, String key) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, false);
		if ((i != null) && i.hasTag()) {
			return i.getTag().getFloat(key);
		}

		return 0f;
	}

	/**
	 * With no compound there is nothing to remove, so the caller's own item comes back instead of
	 * a mirrored copy.
	 */
	@Override
	public ItemStack remove(ItemStack item, String key) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, false);
		if ((i != null) && i.hasTag()) {
			i.getTag().remove(key);
			return CraftItemStack.asCraftMirror(i);
		}

		return item;
	}

	/**
	 * Passing true gives a stack that had no tag a fresh empty compound, so only a failed
	 * conversion yields null here.
	 */
	public static NBTTagCompound getCompound(ItemStack item) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, true);
		return (i == null) ? null : i.getTag();
	}

	/**
	 * Replaces the whole compound, dropping every key set before, unlike the add methods which
	 * write one key.
	 */
	public static ItemStack setTagCompound(ItemStack item, NBTTagCompound tag) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, false);
		if (i != null) {
			i.setTag(tag);
		}

		return CraftItemStack.asCraftMirror(i);
	}

	public static ItemStack addCompound(ItemStack item, String key, NBTTagCompound tag) {
		net.minecraft.server.v1_8_R2.ItemStack i = getNmsStack(item, true);
		if (i != null) {
			i.getTag().set(key, tag);
		}

		return CraftItemStack.asCraftMirror(i);
	}

	/**
	 * With createTag true a stack lacking a tag gets an empty compound so callers can write
	 * through getTag() at once; with false it is returned as converted and callers check hasTag
	 * themselves.
	 */
	private static net.minecraft.server.v1_8_R2.ItemStack getNmsStack(ItemStack item, boolean createTag) {
		net.minecraft.server.v1_8_R2.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);

		if (createTag) {
			if (nmsStack != null && !nmsStack.hasTag()) {
				NBTTagCompound compound = new NBTTagCompound();
				nmsStack.setTag(compound);
			}
		}

		return nmsStack;
	}

}
