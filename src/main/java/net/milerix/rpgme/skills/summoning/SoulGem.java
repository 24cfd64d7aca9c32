/*
 * Wraps a skull item whose NBT tag stores a capacity under "SoulgemSize" and a soul count under
 * the per-mob key from Summoning.getKey. One constructor reads an existing item, and the other
 * builds a new empty one. Soul changes go through updateSoulGem, which rewrites the name, lore and
 * tag together and may replace the stack, so callers must take the result from asItemStack.
 */
package net.milerix.rpgme.skills.summoning;

import java.util.Arrays;
import java.util.List;

import nl.pririren.nbtlib.CompoundTag;
import nl.pririren.nbtlib.NBTFactory;
import nl.pririren.util.StringUtil;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class SoulGem {

	private final GemType type;
	private ItemStack item;
	private CompoundTag tag;
	private int current, max;
	
	public SoulGem(GemType type, ItemStack item) {
		this.type = type;
		this.item = item;
		this.tag = NBTFactory.getFrom(item);
		this.max = tag.getInteger("SoulgemSize");
		this.current = getSouls();
	}
	
	public SoulGem(GemType type) {
		this.type = type;
		this.max = type.getInitialSize();
		this.current = 0;
		createSoulGem(current, max);
	}
	
	/**
	 * Checks against the cached count: with 11 of 12 souls, adding 1 stores 12, while adding 2
	 * returns false and changes nothing.
	 */
	public boolean addSouls(int amount) {
		amount += current;
		if (amount <= max) {
			setSouls(amount);
			return true;
		} else {
			return false;
		}
	}
	
	public int getMaxSouls() {
		return max;
	}
	
	public int getSouls() {
		return tag.getInteger(Summoning.getKey(type.getType()));
	}
	
	public boolean addSoul() {
		return addSouls(1);
	}
	
	/**
	 * Reads the count from the tag rather than from the cached field.
	 */
	public boolean takeSouls(int amount) {
		int souls = getSouls();
		if (souls < amount) {
			return false;
		} else {
			setSouls(souls - amount);
			return true;
		}
	}
	
	private void setSouls(int amount) {
		updateSoulGem(amount, max);
	}
	
	public ItemStack asItemStack() {
		return item;
	}

	public void createSoulGem(int souls, int max) {
		// Instantiate nbt tag
		tag = new CompoundTag()
			.putInteger("SoulgemSize", max)
			.putInteger(Summoning.getKey(type.getType()), souls);
		
		// Set ItemStack stuff
		this.item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		// setCompoundTag returns the stack to use, so item is reassigned before its meta is
		// written.
		item = NBTFactory.setCompoundTag(item, tag);
		
		// Save items meta
		SkullMeta meta = (SkullMeta) item.getItemMeta();
		meta.setDisplayName(getDisplayName());
		meta.setLore(getLore());
		meta.setOwner("MHF_" + type.getName().substring(2));
		item.setItemMeta(meta);
	}
	
	public void updateSoulGem(int souls, int max) {
		this.max = max;
		this.current = souls;
		
		// Create new item meta
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(getDisplayName());
		meta.setLore(getLore());
		item.setItemMeta(meta);
		
		// Create new compound tag
		tag = NBTFactory.getFrom(item)
			.putInteger("SoulgemSize", max)
			.putInteger(Summoning.getKey(type.getType()), souls);
		// The returned stack replaces item, which is why Summoning writes asItemStack back into
		// the inventory slot.
		item = NBTFactory.setCompoundTag(item, tag);
	}
	
	private String getDisplayName() {
		// Adds a check mark once the gem holds enough souls for one ability use, for example a
		// Chicken gem holding 12 souls against a cost of 12.
		return StringUtil.colorize(type.getName() + " Gem " + (current >= type.getCost() ? "&a\u2714" : ""));
	}
	
	private List<String> getLore() {
		String line1 = "&dSouls: &5" + current + "/" + max;
		String line2 = "&dAbility cost: &7" + type.getCost();
		return StringUtil.colorize(Arrays.asList(line1, line2));
	}

}
