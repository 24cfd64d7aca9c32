/*
 * Defines the soul gem kinds as shared instances, each holding a colour-coded name, a target mob,
 * a starting capacity, an ability cost and a harvest experience. A static array backs values();
 * the lookup methods scan it, and register can extend it. Each kind builds a shapeless crafting
 * recipe that yields an empty SoulGem, and registerRecipes adds all of those recipes to the
 * server.
 */
package net.milerix.rpgme.skills.summoning;

import net.milerix.rpgme.RPGme;

import org.apache.commons.lang3.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.SkullMeta;

public class GemType {

	// Add types here
	public static final GemType
	
	CHICKEN = new GemType("&eChicken", EntityType.CHICKEN, 24, 12, 10f),
	BLAZE = new GemType("&cBlaze", EntityType.BLAZE, 12, 6, 50f),
	SKELETON = new GemType("&7Skeleton", EntityType.SKELETON, 16, 8, 25f),
	SLIME = new GemType("&aSlime", EntityType.SLIME, 24, 12, 12f),
	MAGMACUBE = new GemType("&cLavaSlime", EntityType.MAGMA_CUBE, 20, 4, 25f),
	ENDERMAN = new GemType("&dEnderman", EntityType.ENDERMAN, 8, 2, 50f),
	GHAST = new GemType("&7Ghast", EntityType.GHAST, 4, 2, 80f);
	
	// Add new static instance defined above
	private static GemType[] values = {CHICKEN, BLAZE, SKELETON, SLIME, MAGMACUBE, ENDERMAN, GHAST};
	
	private final String name;
	private final EntityType type;
	private final int initialSize, cost;
	private final float harvestexp;
	
	/**
	 * size becomes the gem's starting soul capacity. name must begin with a two-character colour
	 * code, because several lookups strip its first two characters.
	 */
	public GemType(String name, EntityType type, int size, int cost, float harvestExp) {
		this.name = name;
		this.type = type;
		this.cost = cost;
		this.initialSize = size;
		this.harvestexp = harvestExp;
	}
	
	public String getName() {
		return name;
	}
	
	public EntityType getType() {
		return type;
	}
	
	public int getInitialSize() {
		return initialSize;
	}
	
	public int getCost() {
		return cost;
	}
	
	public float getHarvestExp() {
		return harvestexp;
	}
	
	/**
	 * Integer division makes the divisor the whole number of ability uses a full gem holds:
	 * CHICKEN gives 10 * 3 / (24 / 12) = 15, and MAGMACUBE gives 25 * 3 / (20 / 4) = 15.
	 */
	public float getUseExp() {
		return harvestexp * 3f / (initialSize / cost);
	}

	/**
	 * The check compares by identity, so the same instance is appended only once.
	 */
	public void register() {
		for (GemType type : values())
			if (type == this)
				return;
		
		values = ArrayUtils.add(values, this);
	}

	public static GemType[] values() {
		return values;
	}
	
	public static GemType getFromItem(SkullMeta meta) {
		// Drops the "MHF_" prefix that SoulGem.createSoulGem writes and the name's colour code, so
		// owner "MHF_LavaSlime" matches "&cLavaSlime" case-insensitively.
		String name = meta.getOwner().substring(4);
		for (GemType type : values()) {
			if (name.equalsIgnoreCase(type.name.substring(2)))
				return type;
		}
		return null;
	}
	
	public static GemType getFromType(EntityType type) {
		for (GemType gem : values())
			if (gem.type == type)
				return gem;
		return null;
	}
	
	public ShapelessRecipe getCraftRecipe() {
		// The result is a gem with zero souls at the initial size, and every recipe starts with
		// one glass bottle.
		ShapelessRecipe craftrecipe = new ShapelessRecipe(new SoulGem(this).asItemStack());
		craftrecipe.addIngredient(Material.GLASS_BOTTLE);
		
		switch(type) {
		case BLAZE:
			craftrecipe.addIngredient(Material.BLAZE_ROD).addIngredient(Material.BLAZE_POWDER);
			break;
		case CHICKEN:
			craftrecipe.addIngredient(3, Material.FEATHER);
			break;
		case MAGMA_CUBE:
			craftrecipe.addIngredient(Material.MAGMA_CREAM);
			break;
		case ENDERMAN:
			craftrecipe.addIngredient(Material.ENDER_PEARL);
			break;
		case GHAST:
			craftrecipe.addIngredient(Material.GHAST_TEAR);
			break;
		case SKELETON:
			craftrecipe.addIngredient(1, Material.BONE);
			break;
		case SLIME:
			craftrecipe.addIngredient(2, Material.SLIME_BALL);
			break;
		// Kinds without a case here keep a recipe of only the bottle.
		default:
			RPGme.plugin.getLogger().severe("Could not enable GemType " + type + "[unknown recipe]");
		}
		return craftrecipe;
	}
	
	/**
	 * Called from Summoning.enable; kinds registered after that call get no recipe from it.
	 */
	protected static void registerRecipes() {
		for (GemType type : values())
			Bukkit.addRecipe(type.getCraftRecipe());
	}
}
