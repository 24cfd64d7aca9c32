package net.milerix.rpgme.skills;

import net.milerix.rpgme.RPGme;

import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * Exp and levels. The exp a level needs grows by about a tenth per level, and "Exp Required" in
 * the config multiplies it. Level 1 needs no exp and there are {@value #MAX_LEVEL} levels.
 */
public class ExpTables {

    public static final int MAX_LEVEL = 100;

    /** Exp needed for each level, computed when first asked. */
    private static int[] table;

    private static int[] table() {
        if (table == null) {
            double factor = RPGme.plugin.getConfig().getDouble("Exp Required", 1.0);
            int[] t = new int[MAX_LEVEL + 2];
            double points = 0;
            for (int level = 2; level < t.length; level++) {
                points += Math.floor(level - 1 + 300 * Math.pow(2, (level - 1) / 7.0));
                t[level] = (int) Math.floor(points / 4 * factor);
            }
            table = t;
        }
        return table;
    }

    /**
     * @return The total exp a player needs to reach the level: 0 for level 1, 83 for level 2.
     */
    public static int xpForLevel(int level) {
        return table()[Math.max(1, Math.min(level, MAX_LEVEL + 1))];
    }

    /**
     * @return The level that this much exp gives, from 1 up to {@value #MAX_LEVEL}.
     */
    public static int getLevelAt(float exp) {
        int level = 1;
        while (level < MAX_LEVEL && xpForLevel(level + 1) <= exp)
            level++;
        return level;
    }

    /**
     * @param material The lower case material of a tool or armour piece, such as "iron".
     * @return The Forging exp for each ingot (or plank, leather, gem) of it; 0 for other materials.
     */
    public static int getForgingExp(String material) {
        switch (material) {
            case "wood": return 1;
            case "leather":
            case "stone": return 2;
            case "iron": return 6;
            case "gold": return 8;
            case "chainmail": return 10;
            case "diamond": return 15;
            default: return 0;
        }
    }

    /**
     * @return The Alchemy exp for each potion brewed with this ingredient; 0 for what brews nothing.
     */
    public static int getBrewingExp(Material ingredient) {
        switch (ingredient) {
            case NETHER_STALK: return 10;
            case SULPHUR: return 12;
            case REDSTONE:
            case GLOWSTONE_DUST:
            case SUGAR:
            case SPIDER_EYE:
            case SPECKLED_MELON:
            case MAGMA_CREAM: return 15;
            case FERMENTED_SPIDER_EYE:
            case BLAZE_POWDER:
            case RAW_FISH: return 20;
            case GOLDEN_CARROT: return 25;
            case GHAST_TEAR: return 30;
            default: return 0;
        }
    }

    /**
     * @return The Taming exp for taming an animal of this type.
     */
    public static int getTameExp(EntityType type) {
        switch (type) {
            case WOLF:
            case OCELOT: return 50;
            case HORSE: return 80;
            default: return 30;
        }
    }

    /**
     * @return The Taming exp for breeding (or building or curing) a mob of this type.
     */
    public static int getBreedExp(EntityType type) {
        switch (type) {
            case CHICKEN: return 10;
            case COW:
            case PIG:
            case SHEEP:
            case RABBIT: return 15;
            case HORSE: return 30;
            case VILLAGER: return 40;
            default: return 20;
        }
    }

    /**
     * @return The Mining exp for breaking this block with a pickaxe; 0 for blocks that give none.
     */
    public static int getMiningExp(Material block) {
        switch (block) {
            case NETHERRACK: return 2;
            case STONE:
            case SANDSTONE:
            case RED_SANDSTONE: return 5;
            case ENDER_STONE: return 8;
            case COAL_ORE: return 15;
            case QUARTZ_ORE: return 20;
            case OBSIDIAN: return 25;
            case IRON_ORE: return 30;
            case REDSTONE_ORE:
            case GLOWING_REDSTONE_ORE: return 35;
            case LAPIS_ORE: return 50;
            case GOLD_ORE: return 60;
            case DIAMOND_ORE: return 120;
            case EMERALD_ORE: return 150;
            default: return 0;
        }
    }

    /**
     * @return The Landscaping exp for digging this block with a spade; 0 for blocks that give none.
     */
    public static int getLandscapingExp(Material block) {
        switch (block) {
            case SNOW: return 1;
            case DIRT:
            case SAND:
            case SOIL: return 3;
            case GRASS:
            case GRAVEL:
            case SNOW_BLOCK: return 4;
            case SOUL_SAND: return 6;
            case MYCEL: return 8;
            case CLAY: return 10;
            default: return 0;
        }
    }

    /**
     * @return The Woodcutting exp for cutting this block; 0 for blocks that give none. Oak logs
     * give 10, the other kinds more.
     */
    public static int getWoodcuttingExp(Block block) {
        switch (block.getType()) {
            case HUGE_MUSHROOM_1:
            case HUGE_MUSHROOM_2: return 8;
            case LOG: return new int[]{10, 12, 12, 15}[block.getData() & 3];
            case LOG_2: return 15;
            default: return 0;
        }
    }

    /**
     * @return The Fishing exp for this catch: by kind for fish (cod, salmon, clownfish, pufferfish),
     * 10 for anything else.
     */
    public static int getFishingExp(ItemStack caught) {
        if (caught.getType() != Material.RAW_FISH)
            return 10;
        switch (caught.getDurability()) {
            case 1: return 30;
            case 2: return 50;
            case 3: return 40;
            default: return 20;
        }
    }

    /**
     * @return The Farming exp for harvesting this ripe crop (sugar cane: per block); 0 for blocks
     * that are no crop. Stems give a little, so that planting them is tracked.
     */
    public static int getFarmingHarvestExp(Material crop) {
        switch (crop) {
            case PUMPKIN_STEM:
            case MELON_STEM: return 2;
            case SUGAR_CANE_BLOCK: return 4;
            case CROPS:
            case CARROT:
            case POTATO: return 10;
            case NETHER_WARTS:
            case COCOA: return 12;
            case PUMPKIN:
            case MELON_BLOCK: return 15;
            default: return 0;
        }
    }

    /**
     * @return The Farming exp for a crop growing ripe: the same as its harvest.
     */
    public static int getFarmingGrowExp(Material crop) {
        return getFarmingHarvestExp(crop);
    }

    /**
     * @return The Farming exp for growing a tree of this kind from a sapling.
     */
    public static int getFarmingTreeExp(TreeType tree) {
        switch (tree) {
            case BIG_TREE:
            case TALL_REDWOOD: return 25;
            case ACACIA:
            case RED_MUSHROOM:
            case BROWN_MUSHROOM: return 20;
            case JUNGLE:
            case DARK_OAK: return 35;
            default: return 15;
        }
    }

    /** Combat exp: per point of damage dealt or taken, and per point of a killed mob's health. */
    public static final float COMBAT_DAMAGE_EXP = 4, COMBAT_KILL_EXP = 2;

    /** An arrow's exp grows with the distance of the shot, up to double at this many blocks. */
    public static final double ARCHERY_MAX_DISTANCE = 50;
}
