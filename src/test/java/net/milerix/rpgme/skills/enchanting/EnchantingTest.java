/*
 * Checks the Enchanting skill by firing Bukkit's enchant, prepare and inventory-click events by
 * hand on a test server. tableEnchant fires an EnchantItemEvent offering a 30-level cost and
 * returns the cost left after the plugin's listeners; anvil loads the three anvil slots and fires
 * a result-slot click. The tests cover exp from table and anvil, cheaper table costs at higher
 * levels, merging of double enchantments, restoring the table's stored enchantments, and skill
 * enchantment books that raise another skill's exp.
 */
package net.milerix.rpgme.skills.enchanting;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;
import net.milerix.rpgme.*;
import net.milerix.rpgme.player.*;
import net.milerix.rpgme.skills.*;
import org.bukkit.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.craftbukkit.v1_8_R3.inventory.*;
import org.bukkit.enchantments.*;
import org.bukkit.event.enchantment.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;

class EnchantingTest {

    @TempDir File folder;
    TestServer server;
    CraftPlayer p;
    /**
     * The same RPGPlayer object serves every exp read and every level() call in a test.
     */
    RPGPlayer rp;

    @BeforeEach
    void start() {
        server = new TestServer(folder);
        p = server.join("Alex");
        rp = server.plugin.players.get(p);
    }

    @AfterEach
    void stop() { server.stop(); }

    void level(int level) {
        // Tops exp up to the level's threshold by adding the difference from the current exp.
        rp.addTrueExp(SkillType.ENCHANTING, ExpTables.xpForLevel(level) - rp.getExp(SkillType.ENCHANTING));
    }

    /** Enchants the item at a table, as the table's button does; returns the level cost. */
    int tableEnchant(InventoryView table, ItemStack item, Enchantment ench, int level) {
        // The HashMap is a mutable copy of the singleton map, so listeners can change the
        // enchantments to add.
        return server.call(new EnchantItemEvent(p, table, item, 30, new HashMap<>(Collections.singletonMap(ench, level)))).getExpLevelCost();
    }

    @Test
    void tableAndAnvilEnchantingGiveExpAndTheTableCostsLessAtItsLevels() {
        // At level 0 the full 30 levels are charged, and the table enchant gives 50 exp.
        InventoryView table = p.openInventory(new CraftInventory(p, InventoryType.ENCHANTING));
        assertEquals(30, tableEnchant(table, new ItemStack(Material.DIAMOND_SWORD), Enchantment.DAMAGE_ALL, 5));
        assertEquals(50, rp.getExp(SkillType.ENCHANTING), 0.01);
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        meta.addStoredEnchant(Enchantment.DAMAGE_ALL, 5, false);
        book.setItemMeta(meta);
        // Putting a Sharpness V book onto a sword at the anvil adds another 50 exp, bringing the
        // total to 100.
        anvil(new ItemStack(Material.DIAMOND_SWORD), book);
        assertEquals(100, rp.getExp(SkillType.ENCHANTING), 0.01);
        // The same result-slot click, but with InventoryAction.NOTHING, must give no exp.
        server.call(new InventoryClickEvent(p.getOpenInventory(), SlotType.RESULT, 2, ClickType.LEFT, InventoryAction.NOTHING));
        assertEquals(100, rp.getExp(SkillType.ENCHANTING), 0.01, "a click that takes nothing");

        // The same 30-level offer costs 2 levels at skill level 30 and 1 level at skill level 90.
        level(30);
        assertEquals(2, tableEnchant(table, new ItemStack(Material.DIAMOND_SWORD), Enchantment.KNOCKBACK, 1));
        level(90);
        assertEquals(1, tableEnchant(table, new ItemStack(Material.DIAMOND_SWORD), Enchantment.KNOCKBACK, 1));
    }

    @Test
    void doubleEnchantingMergesTheEnchantmentsAnItemHad() {
        level(50);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        sword.addEnchantment(Enchantment.DAMAGE_ALL, 2);
        InventoryView table = p.openInventory(new CraftInventory(p, InventoryType.ENCHANTING));
        table.getTopInventory().setItem(0, sword);
        // The prepare event removes the sword's own Sharpness II so the table treats it as a plain
        // item. Enchanting Sharpness II then leaves Sharpness III in the table's slot 0, so two
        // equal levels merge into one level higher.
        server.call(new PrepareItemEnchantEvent(p, table, sword));
        assertTrue(sword.getEnchantments().isEmpty());
        tableEnchant(table, sword, Enchantment.DAMAGE_ALL, 2);
        ItemStack result = table.getTopInventory().getItem(0);
        assertEquals(3, result.getEnchantmentLevel(Enchantment.DAMAGE_ALL));

        // Merging Sharpness V with Sharpness V must stay at V, the enchantment's maximum.
        ItemStack max = new ItemStack(Material.DIAMOND_SWORD);
        max.addEnchantment(Enchantment.DAMAGE_ALL, 5);
        table.getTopInventory().setItem(0, max);
        server.call(new PrepareItemEnchantEvent(p, table, max));
        tableEnchant(table, max, Enchantment.DAMAGE_ALL, 5);
        assertEquals(5, table.getTopInventory().getItem(0).getEnchantmentLevel(Enchantment.DAMAGE_ALL), "no level above the maximum");
    }

    @Test
    void takingAHotbarItemLeavesTheTablesStoredEnchantmentsOnTheTablesItem() {
        level(50);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD), hotbar = new ItemStack(Material.IRON_SWORD);
        sword.addEnchantment(Enchantment.DAMAGE_ALL, 2);
        p.getInventory().setItem(0, hotbar);
        InventoryView table = p.openInventory(new CraftInventory(p, InventoryType.ENCHANTING));
        table.getTopInventory().setItem(0, sword);
        server.call(new PrepareItemEnchantEvent(p, table, sword));
        // Raw slot 2 + 27 is the first hotbar slot in this view: the table's two slots come first,
        // then 27 main-inventory slots. That slot holds the iron sword.
        server.call(new InventoryClickEvent(table, SlotType.QUICKBAR, 2 + 27, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        assertTrue(hotbar.getEnchantments().isEmpty());
        // The prepare event took Sharpness II off the sword, and closing the table must put it
        // back on the table's item, not on the hotbar sword that was clicked.
        p.closeInventory();
        assertEquals(2, sword.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
    }

    /** Takes the anvil's result, as the server calls it for a click on the result slot. */
    ItemStack anvil(ItemStack item, ItemStack material) {
        InventoryView view = p.openInventory(new CraftInventory(p, InventoryType.ANVIL));
        view.getTopInventory().setItem(0, item);
        view.getTopInventory().setItem(1, material);
        // The result slot gets a copy of the item. The cursor returned afterwards is what the
        // click left in the player's hand; AIR means the plugin refused the take.
        view.getTopInventory().setItem(2, item.clone());
        server.call(new InventoryClickEvent(view, SlotType.RESULT, 2, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        return view.getCursor();
    }

    @Test
    void skillEnchantmentBookEnchantsAToolFromItsLevelAndTheToolRaisesTheSkillsExp() {
        // At Mining level 0 the book needs level 10, so the anvil gives nothing and Alex is sent a
        // message containing "10".
        ItemStack book = new SkillEnchantment(SkillType.MINING, 10).getEnchantedBook();
        assertEquals(Material.AIR, anvil(new ItemStack(Material.DIAMOND_PICKAXE), book).getType());
        assertTrue(TestServer.received(p).contains("10"));

        level(10);
        ItemStack pickaxe = anvil(new ItemStack(Material.DIAMOND_PICKAXE), book);
        assertEquals(Material.DIAMOND_PICKAXE, pickaxe.getType());
        p.setItemInHand(pickaxe);
        float before = rp.getExp(SkillType.MINING);
        // Once the pickaxe made from the book is held, 100 Mining exp added through the player
        // manager counts as 110.
        server.plugin.players.addExp(p, SkillType.MINING, 100);
        assertEquals(110, rp.getExp(SkillType.MINING) - before, 0.01);
    }
}
