/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the materials that the plugin names,
 * in code or in its config, or reaches by name (tools and armour of every tier). Kinds: 'S' solid
 * block, 'b' non-solid block, 'i' item, '1' unstackable item, 'x' item that stacks to 16; a
 * second number is the maximum durability of a tool or armour piece. */
package org.bukkit;

public enum Material {
    AIR('b'), STONE('S'), GRASS('S'), DIRT('S'), COBBLESTONE('S'), WOOD('S'), SAPLING('b'), BEDROCK('S'),
    WATER('b'), STATIONARY_WATER('b'), LAVA('b'), STATIONARY_LAVA('b'), SAND('S'), GRAVEL('S'),
    GOLD_ORE('S'), IRON_ORE('S'), COAL_ORE('S'), LOG('S'), LEAVES('S'), GLASS('S'), LAPIS_ORE('S'),
    SANDSTONE('S'), WOOL('S'), GOLD_BLOCK('S'), IRON_BLOCK('S'), BRICK('S'), TNT('S'), MOSSY_COBBLESTONE('S'),
    OBSIDIAN('S'), FIRE('b'), MOB_SPAWNER('S'), CHEST('S'), DIAMOND_ORE('S'), DIAMOND_BLOCK('S'), WORKBENCH('S'),
    CROPS('b'), SOIL('S'), FURNACE('S'), BURNING_FURNACE('S'), REDSTONE_ORE('S'), GLOWING_REDSTONE_ORE('S'),
    WOOD_BUTTON('b'), STONE_BUTTON('b'), SNOW('b'), ICE('S'), SNOW_BLOCK('S'), CACTUS('S'), CLAY('S'),
    SUGAR_CANE_BLOCK('b'), PUMPKIN('S'), NETHERRACK('S'), SOUL_SAND('S'), GLOWSTONE('S'), HUGE_MUSHROOM_1('S'),
    HUGE_MUSHROOM_2('S'), MELON_BLOCK('S'), PUMPKIN_STEM('b'), MELON_STEM('b'), VINE('b'), MYCEL('S'),
    NETHER_WARTS('b'), ENCHANTMENT_TABLE('S'), BREWING_STAND('S'), ENDER_STONE('S'), COCOA('b'),
    EMERALD_ORE('S'), CARROT('b'), POTATO('b'), ANVIL('S'), QUARTZ_ORE('S'), HARD_CLAY('S'), STAINED_CLAY('S'),
    LEAVES_2('S'), LOG_2('S'), PACKED_ICE('S'), RED_SANDSTONE('S'),
    IRON_SPADE('1', 250), IRON_PICKAXE('1', 250), IRON_AXE('1', 250), FLINT_AND_STEEL('1', 64), APPLE('i'),
    BOW('1', 384), ARROW('i'), COAL('i'), DIAMOND('i'), IRON_INGOT('i'), GOLD_INGOT('i'), IRON_SWORD('1', 250),
    WOOD_SWORD('1', 59), WOOD_SPADE('1', 59), WOOD_PICKAXE('1', 59), WOOD_AXE('1', 59), STONE_SWORD('1', 131),
    STONE_SPADE('1', 131), STONE_PICKAXE('1', 131), STONE_AXE('1', 131), DIAMOND_SWORD('1', 1561),
    DIAMOND_SPADE('1', 1561), DIAMOND_PICKAXE('1', 1561), DIAMOND_AXE('1', 1561), STICK('i'), BOWL('i'),
    MUSHROOM_SOUP('1'), GOLD_SWORD('1', 32), GOLD_SPADE('1', 32), GOLD_PICKAXE('1', 32), GOLD_AXE('1', 32),
    STRING('i'), FEATHER('i'), SULPHUR('i'), WOOD_HOE('1', 59), STONE_HOE('1', 131), IRON_HOE('1', 250),
    DIAMOND_HOE('1', 1561), GOLD_HOE('1', 32), SEEDS('i'), WHEAT('i'), BREAD('i'),
    LEATHER_HELMET('1', 55), LEATHER_CHESTPLATE('1', 80), LEATHER_LEGGINGS('1', 75), LEATHER_BOOTS('1', 65),
    CHAINMAIL_HELMET('1', 165), CHAINMAIL_CHESTPLATE('1', 240), CHAINMAIL_LEGGINGS('1', 225), CHAINMAIL_BOOTS('1', 195),
    IRON_HELMET('1', 165), IRON_CHESTPLATE('1', 240), IRON_LEGGINGS('1', 225), IRON_BOOTS('1', 195),
    DIAMOND_HELMET('1', 363), DIAMOND_CHESTPLATE('1', 528), DIAMOND_LEGGINGS('1', 495), DIAMOND_BOOTS('1', 429),
    GOLD_HELMET('1', 77), GOLD_CHESTPLATE('1', 112), GOLD_LEGGINGS('1', 105), GOLD_BOOTS('1', 91),
    FLINT('i'), PORK('i'), GRILLED_PORK('i'), GOLDEN_APPLE('i'), SADDLE('1'), REDSTONE('i'), SNOW_BALL('x'),
    LEATHER('i'), CLAY_BALL('i'), SUGAR_CANE('i'), PAPER('i'), BOOK('i'), SLIME_BALL('i'), EGG('x'),
    FISHING_ROD('1', 64), SHEARS('1', 238), GLOWSTONE_DUST('i'), RAW_FISH('i'), COOKED_FISH('i'), INK_SACK('i'), BONE('i'),
    SUGAR('i'), MELON('i'), PUMPKIN_SEEDS('i'), MELON_SEEDS('i'), RAW_BEEF('i'), COOKED_BEEF('i'),
    RAW_CHICKEN('i'), COOKED_CHICKEN('i'), ROTTEN_FLESH('i'), ENDER_PEARL('x'), BLAZE_ROD('i'), GHAST_TEAR('i'),
    GOLD_NUGGET('i'), PAINTING('i'), NETHER_STALK('i'), POTION('1'), GLASS_BOTTLE('i'), SPIDER_EYE('i'), FERMENTED_SPIDER_EYE('i'),
    BLAZE_POWDER('i'), MAGMA_CREAM('i'), BREWING_STAND_ITEM('i'), EYE_OF_ENDER('i'), SPECKLED_MELON('i'),
    EXP_BOTTLE('i'), EMERALD('i'), CARROT_ITEM('i'), POTATO_ITEM('i'), BAKED_POTATO('i'), POISONOUS_POTATO('i'),
    GOLDEN_CARROT('i'), SKULL_ITEM('i'), NETHER_STAR('i'), ENCHANTED_BOOK('1'), QUARTZ('i'),
    IRON_BARDING('1'), GOLD_BARDING('1'), DIAMOND_BARDING('1'), LEASH('i'), NAME_TAG('i'),
    GOLD_RECORD('1'), GREEN_RECORD('1'), RECORD_3('1'), RECORD_4('1'), RECORD_5('1'), RECORD_6('1'),
    RECORD_7('1'), RECORD_8('1'), RECORD_9('1'), RECORD_10('1'), RECORD_11('1'), RECORD_12('1');

    private final char kind;
    private final short durability;

    Material(char kind) {
        this(kind, 0);
    }

    Material(char kind, int durability) {
        this.kind = kind;
        this.durability = (short) durability;
    }

    public boolean isSolid() {
        return kind == 'S';
    }

    public int getMaxStackSize() {
        return kind == '1' ? 1 : kind == 'x' ? 16 : 64;
    }

    public short getMaxDurability() {
        return durability;
    }

    /** By name, ignoring case, spaces and dashes: "iron ingot" gives IRON_INGOT. */
    public static Material matchMaterial(String name) {
        // Null gives null here, unlike Bukkit, which throws IllegalArgumentException. Bukkit also
        // tries the text as a numeric item id first, which this stub does not.
        if (name == null)
            return null;
        try {
            // Each space or dash becomes one underscore here, so "iron-ingot" gives IRON_INGOT and
            // "iron  ingot" gives null. Bukkit turns each run of whitespace into one underscore
            // and then drops dashes and other non-word characters, so there "iron-ingot" gives
            // null and "iron  ingot" gives IRON_INGOT.
            return valueOf(name.toUpperCase(java.util.Locale.ENGLISH).replaceAll("[ -]", "_"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
