/*
 * Holds a weighted list of treasure entries and turns a player level into a random drop. The
 * default constructor fills the list through init, while the other constructor uses a given list
 * as it is. rollTreasure asks each entry for its weight at that level and picks one with a chance
 * proportional to its weight. The static spawnTreasure methods roll or take an item, show
 * particles, play a sound and drop the item at the spot.
 */
package net.milerix.rpgme.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.util.TreasureStack;

import nl.pririren.Module;
import nl.pririren.effect.ParticleEffect;
import nl.pririren.util.CoreUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class TreasureBag implements Module {

	protected final RPGme plugin;
	/**
	 * rollTreasure pairs each weight with the entry at the same position in this list.
	 */
	protected final List<TreasureStack> treasure;
	protected final boolean standard;

	public TreasureBag(RPGme plugin) {
		this.plugin = plugin;
		this.treasure = new ArrayList<TreasureStack>();
		// init runs before standard is assigned, and it reads the config through RPGme.plugin
		// rather than through its parameter.
		init(plugin);
		standard = true;
	}

	public TreasureBag(RPGme plugin, List<TreasureStack> treasures) {
		this.plugin = plugin;
		// The given list is stored as it is, so addTreasure and getTreasures work on the caller's
		// list.
		this.treasure = treasures;
		this.standard = false;
	}

	public void init(RPGme plugin) {
		addTreasure(Material.SADDLE, 100, 100);
		addTreasure(Material.NAME_TAG, 20, 100);
		addTreasure(new ItemStack(Material.SKULL_ITEM, 1, (short) 1), 0, 75);
		addTreasure(new ItemStack(Material.ENDER_PEARL, 6), 80, 25);
		addTreasure(new ItemStack(Material.ENDER_PEARL, 16), 25, 150, 25);
		addTreasure(new ItemStack(Material.EXP_BOTTLE, 16), 80, 25);
		addTreasure(new ItemStack(Material.EXP_BOTTLE, 32), 25, 150, 25);
		addTreasure(Material.IRON_BARDING, 10, 15);
		addTreasure(Material.GOLD_BARDING, 10, 20, 40);
		addTreasure(Material.DIAMOND_BARDING, 10, 20, 80);
		// String types are parsed by TreasureStack.deserialize; this music disc entry yields a new
		// random disc on each roll.
		addTreasure("musicdisc", 100, 100, 1);

		addTreasure(new ItemStack(Material.ARROW, 32), 100, 0);
		addTreasure(new ItemStack(Material.ARROW, 64), 0, 100);

		addTreasure(Material.CHAINMAIL_BOOTS, 10, 40, 50);
		addTreasure(Material.CHAINMAIL_CHESTPLATE, 10, 40, 50);
		addTreasure(Material.CHAINMAIL_HELMET, 10, 40, 50);
		addTreasure(Material.CHAINMAIL_LEGGINGS, 10, 40, 50);

		addTreasure(Material.DIAMOND_BOOTS, 25, 80, 70);
		addTreasure(Material.DIAMOND_CHESTPLATE, 25, 80, 70);
		addTreasure(Material.DIAMOND_HELMET, 25, 80, 70);
		addTreasure(Material.DIAMOND_LEGGINGS, 25, 80, 70);
		addTreasure(Material.DIAMOND_SWORD, 25, 80, 70);

		addTreasure(new ItemStack(Material.GHAST_TEAR, 2), 50, 50);
		addTreasure(new ItemStack(Material.GHAST_TEAR, 4), 40, 80, 45);


		addTreasure("exptomb500", 120, 0, 1);
		addTreasure("exptomb1000,10", 50, 100, 20);
		addTreasure("exptomb2500,25", 50, 80, 35);
		addTreasure("exptomb5000,50", 0, 50, 50);

		// deserialize checks the same flag for skillenchantment types.
		if (RPGme.plugin.getConfig().getBoolean("Skill Enchants.enabled")) {
			addTreasure("skillenchantment10", 200, 100, 1);
			addTreasure("skillenchantment25", 100, 100, 30);
			addTreasure("skillenchantment40", 50, 100, 70);
		}
	}

	@Override
	public void enable() {}

	/**
	 * This overload sets the minimum level to 1, while the Material overload below sets it to 0.
	 */
	public void addTreasure(ItemStack item, int baseFactor, int endFactor) {
		addTreasure(item, baseFactor, endFactor, 1);
	}

	public void addTreasure(ItemStack item, int baseFactor, int endFactor, int minlevel) {
		treasure.add(new TreasureStack(item, baseFactor, endFactor, minlevel));
	}

	public void addTreasure(String item, int baseFactor, int endFactor, int minlevel) {
		// Builds the same keys that a config entry would have, so entries made in code and entries
		// loaded from config go through one parsing path.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("base factor", baseFactor);
		map.put("end factor", endFactor);
		map.put("min level", minlevel);
		map.put("type", item);
		treasure.add(TreasureStack.deserialize(map));
	}

	public void addTreasure(Material item, int baseFactor, int endFactor) {
		addTreasure(item, baseFactor, endFactor, 0);
	}

	public void addTreasure(Material item, int baseFactor, int endFactor, int minlevel) {
		treasure.add(new TreasureStack(new ItemStack(item), baseFactor, endFactor, minlevel));
	}

	public List<TreasureStack> getTreasures() {
		return treasure;
	}

	public ItemStack rollTreasure(int level) {
		List<Integer> factors = new ArrayList<Integer>();
		int total = 0;
		for (TreasureStack stack : treasure) {
			int f = stack.getWeight(level);
			factors.add(f);
			total += f;
		}
		// Random.nextInt throws when total is 0, as with an empty list or a level at which every
		// weight is 0.
		int index = CoreUtil.random.nextInt(total);
		int i = 0;
		// Walks the running sum past index. With weights [10, 5], index 0-9 picks entry 0 and
		// 10-14 entry 1; an entry that weighs 0 is never picked.
		for (int sum = factors.get(0); sum <= index; sum += factors.get(++i));
		return treasure.get(i).getItemStack();
	}

	public static void spawnTreasure(Block b, int level) {
		// Both level overloads need a registered TreasureBag.
		ItemStack item = RPGme.plugin.getModule(TreasureBag.class).rollTreasure(level);
		spawnTreasure(b, item);
	}

	public static void spawnTreasure(Location loc, int level) {
		ItemStack item = RPGme.plugin.getModule(TreasureBag.class).rollTreasure(level);
		spawnTreasure(loc, item);
	}

	public static void spawnTreasure(Block b, ItemStack item) {
		// Offsets by half a block on each axis, so the effects and the drop come from the block's
		// centre.
		spawnTreasure(b.getLocation().add(0.5, 0.5, 0.5), item);
	}

	public static void spawnTreasure(Location loc, ItemStack item) {
		ParticleEffect.HEART.display(0.2F, 0.2F, 0.2F, 1, 2, loc, 16);
		ParticleEffect.FIREWORKS_SPARK.display(0.25F, 0.25F, 0.25F, 0.2F, 5, loc, 16);
		GameSound.TREASURE.play(loc);
		loc.getWorld().dropItemNaturally(loc, item);
	}

}
