/*
 * Reads and writes named NBT values on Bukkit item stacks through the server's internal item form.
 * Each writer gets an internal copy from getNmsStack with force on, so a tagless item gets a fresh
 * compound, stores one typed value and converts the copy back into a new Bukkit stack. The stack
 * passed in is left as it was, so callers must keep the returned stack. Readers call getNmsStack
 * with force off and fall back to null, false or zero when the slot is empty or the item has no
 * compound. No state is kept between calls.
 */
package nl.pririren.nms.v1_8_R1;

import net.minecraft.server.v1_8_R1.NBTTagCompound;
import nl.pririren.nms.INMS;

import org.bukkit.craftbukkit.v1_8_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class ItemTag implements INMS.IItemTag {

	@Override
	public ItemStack addSimpleTag(ItemStack itemStack, String tag) {
		// Force on guarantees stack.tag exists, so the set call below needs no null check.
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, true);
		
		// The tag name is stored as its own string value, so tag "marked" stores "marked" under
		// key "marked"; set replaces any earlier value under that key.
		stack.tag.set(tag, new net.minecraft.server.v1_8_R1.NBTTagString(tag));
		// Converting back yields a new Bukkit stack that carries the change.
		return CraftItemStack.asBukkitCopy(stack);
	}

	@Override
	public ItemStack addStringTag(ItemStack itemStack, String tag, String string) {
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, true);
		
		// A value already stored under the same key is overwritten.
		stack.tag.set(tag, new net.minecraft.server.v1_8_R1.NBTTagString(string));
		return CraftItemStack.asBukkitCopy(stack);
	}

	@Override
	public ItemStack addIntegerTag(ItemStack itemStack, String tag, int integer) {
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, true);
		
		stack.tag.set(tag, new net.minecraft.server.v1_8_R1.NBTTagInt(integer));
		return CraftItemStack.asBukkitCopy(stack);
	}

	@Override
	public ItemStack addIntegerArrayTag(ItemStack itemStack, String tag, int[] integerArray) {
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, true);
		
		stack.tag.set(tag, new net.minecraft.server.v1_8_R1.NBTTagIntArray(integerArray));
		return CraftItemStack.asBukkitCopy(stack);
	}

	@Override
	public ItemStack addFloatTag(ItemStack itemStack, String tag, float value) {
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, true);
		
		stack.tag.set(tag, new net.minecraft.server.v1_8_R1.NBTTagFloat(value));
		return CraftItemStack.asBukkitCopy(stack);
	}

	@Override
	public boolean hasTag(ItemStack itemStack, String tag) {
		// Readers pass force off, so an item without a compound is not given one.
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, false);

		// Null here covers both an empty slot and an item that has no compound.
		if (stack != null) {
			return stack.tag.hasKey(tag);
		}
		
		return false;
	}

	@Override
	public String getString(ItemStack itemStack, String tag) {
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, false);

		if (stack != null) {
			return stack.tag.getString(tag);
		}
		
		return null;
	}

	@Override
	public int getInteger(ItemStack itemStack, String tag) {
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, false);

		if (stack != null) {
			return stack.tag.getInt(tag);
		}
		
		// A stored 0 and a missing compound both give 0, so callers cannot tell them apart from
		// this result.
		return 0;
	}

	@Override
	public int[] getIntegerArray(ItemStack itemStack, String tag) {
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, false);

		if (stack != null) {
			return stack.tag.getIntArray(tag);
		}
		
		return null;
	}

	@Override
	public float getFloat(ItemStack itemStack, String tag) {
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, false);

		if (stack != null) {
			return stack.tag.getFloat(tag);
		}
		
		// As with getInteger, 0 is both the fallback and a possible stored value.
		return 0;
	}

	public NBTTagCompound getCompound(ItemStack itemStack) {
		net.minecraft.server.v1_8_R1.ItemStack stack = getNmsStack(itemStack, false);

		// Return a clone of the item's tag.
		if (stack != null && stack.tag != null) {
			// The cast narrows clone's general NBT return type back to a compound.
			return (NBTTagCompound) stack.tag.clone();
		}
		
		return null;
	}
	
	/**
	 * With force, an item with no tag gets an empty compound, so writers can always call set.
	 * Without force, null means "no tag", which every reader checks. Null also stands for an empty slot.
	 */
	private net.minecraft.server.v1_8_R1.ItemStack getNmsStack(ItemStack itemStack, boolean force) {
		// asNMSCopy works on a copy, so nothing done below touches itemStack.
		net.minecraft.server.v1_8_R1.ItemStack stack = CraftItemStack.asNMSCopy(itemStack);
		
		// An empty slot (air or null) has no stack at all.
		if (stack == null) {
			return null;
		}

		// No tag, make one!
		if (stack.tag == null && force) {
			// The new compound exists only on the copy and reaches the caller when a writer
			// converts the copy back.
			stack.tag = new NBTTagCompound();
		}
		
		else if (stack.tag == null) {
			return null;
		}
		
		return stack;
	}

	@Override
	public ItemStack remove(ItemStack itemStack, String tag) {
		throw new UnsupportedOperationException();
	}
}
