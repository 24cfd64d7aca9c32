/*
 * Rolls treasure from the default bag many times at level 1 and at level 100, using aboveLevel1 to
 * pick out items that need a higher level. It also checks that spawnTreasure drops an item within
 * one block of the block's centre. A second test builds a TreasureStack from a map, reads back its
 * serialized form, and compares the item, the weight and a bare type.
 */
package net.milerix.rpgme.modules;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.util.TreasureStack;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Treasure rolled by level and dropped at the spot. */
class TreasureBagTest {

    @TempDir
    Path folder;

    /** The treasures of the default bag whose minimum level is above 1. */
    static boolean aboveLevel1(ItemStack item) {
        // The display name matters only for books, where a comma marks the higher-level one. Ender
        // pearls, experience bottles and ghast tears count only at the exact amount given, so
        // other amounts of those types are treated as level-1 items.
        String type = item.getType().name(), name = item.getItemMeta().getDisplayName();
        return type.startsWith("CHAINMAIL_") || type.startsWith("DIAMOND_") || type.equals("GOLD_BARDING")
                || type.equals("ENDER_PEARL") && item.getAmount() == 16 || type.equals("EXP_BOTTLE") && item.getAmount() == 32
                || type.equals("GHAST_TEAR") && item.getAmount() == 4 || type.equals("BOOK") && name.contains(",");
    }

    @Test
    void treasureIsRolledByLevelAndDropsAtTheSpot() {
        TestServer server = new TestServer(folder.toFile());
        TreasureBag bag = server.plugin.getModule(TreasureBag.class);
        // 2000 rolls at level 1 give a wide sample, and any item from the higher set fails the
        // test with the item printed.
        for (int i = 0; i < 2000; i++) {
            ItemStack item = bag.rollTreasure(1);
            assertFalse(aboveLevel1(item), item.toString());
        }
        boolean high = false;
        // One hit in 300 rolls is enough, so this checks that higher items can be reached, not
        // their exact odds.
        for (int i = 0; i < 300; i++)
            high |= aboveLevel1(bag.rollTreasure(100));
        assertTrue(high, "a fifth of the weight at level 100 lies on diamond armour and sword");

        World world = server.server.getWorlds().get(0);
        Block block = world.getBlockAt(10, 64, 10);
        TreasureBag.spawnTreasure(block, 50);
        Item drop = world.getEntitiesByClass(Item.class).iterator().next();
        // The block's centre is its corner plus 0.5 on each axis, and the drop must land less than
        // one block from it.
        assertTrue(drop.getLocation().distance(block.getLocation().add(0.5, 0.5, 0.5)) < 1, drop.toString());
        server.stop();
    }

    @Test
    void savedTreasureComesBackTheSame() {
        TestServer server = new TestServer(folder.toFile());
        Map<String, Object> map = new HashMap<>();
        map.put("type", "exptomb1000,10");
        map.put("name", "Old Tomb");
        map.put("lore", Arrays.asList("&7dusty"));
        map.put("min level", 0);
        // The second stack is built from the first one's serialized map, so the item and the
        // weight must survive the round trip.
        TreasureStack tomb = TreasureStack.deserialize(map), back = TreasureStack.deserialize(tomb.serialize());
        assertTrue(back.getItemStack().isSimilar(tomb.getItemStack()), back.getItemStack().toString());
        assertEquals(100, back.getWeight(0));
        map.clear();
        map.put("type", "musicdisc");
        // A type with no extra fields must serialize back to the same type string.
        assertEquals("musicdisc", TreasureStack.deserialize(map).serialize().get("type"));
        server.stop();
    }
}
