/*
 * Drives the plugin on one test server shared by the class, with a fresh player joined before each
 * test, by firing click and interact events and commands as a client would. The tests check the
 * exp tables against each other, the exp gain rules and the daily limit, the level-up effects,
 * tomb and gem use, and a menu setting that survives a rejoin.
 */
package net.milerix.rpgme;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.milerix.rpgme.events.PlayerLevelupEvent;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Exp and levels, tombs and gems, the settings menu. */
class ExpAndLevelsTest {

    @TempDir
    static Path folder;
    /**
     * One server serves the whole class. It is built in the temporary folder before any test and
     * stopped after all of them, so state a test leaves in it reaches the next test.
     */
    static TestServer server;
    static int count;
    CraftPlayer player;
    RPGPlayer rp;

    @BeforeAll
    static void start() {
        server = new TestServer(folder.toFile());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @BeforeEach
    void join() {
        // The counter gives each test a new name, Player1 and then Player2, so no player's exp or
        // settings carry over.
        player = server.join("Player" + ++count);
        rp = server.plugin.players.get(player);
    }

    private void click(int slot) {
        server.call(new InventoryClickEvent(player.getOpenInventory(), SlotType.CONTAINER, slot, ClickType.LEFT, InventoryAction.PICKUP_ALL));
    }

    private void rightClick(ItemStack item) {
        player.setItemInHand(item);
        // The item is set in the hand as well as passed in the event. The air click carries no
        // block and no face, so both are null.
        server.call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item, null, null));
    }

    @Test
    void levelsAndExpAgree() {
        assertEquals(0, ExpTables.xpForLevel(1));
        for (int level = 2; level <= ExpTables.MAX_LEVEL; level++) {
            // Each boundary is checked from both sides: the exp for a level reaches it, and one
            // point less stays a level below, so xpForLevel(2) - 1 gives level 1.
            assertEquals(level, ExpTables.getLevelAt(ExpTables.xpForLevel(level)));
            assertEquals(level - 1, ExpTables.getLevelAt(ExpTables.xpForLevel(level) - 1));
        }
    }

    @Test
    void expFollowsTheRulesAndCountsForToday() {
        SkillType.MINING.getConfig().set("exp gain", 2.0);
        server.plugin.players.addExp(player, SkillType.MINING, 10);
        assertEquals(20, rp.getExp(SkillType.MINING), "the skill's exp gain");
        assertEquals(20, rp.getTodaysExpEarned());
        assertTrue(TestServer.received(player).contains("Mining"), "the exp bar shows");

        player.setGameMode(GameMode.CREATIVE);
        server.plugin.players.addExp(player, SkillType.MINING, 10);
        assertEquals(20, rp.getExp(SkillType.MINING), "survival only");
        player.setGameMode(GameMode.SURVIVAL);

        server.plugin.getConfig().set("Exp Daily Limit", 30);
        // Today's total is already 20, so under a limit of 30 only 10 of the 50 are kept. This
        // limit and the exp gain are set back afterwards, because the shared server keeps them.
        server.plugin.players.addExp(player, SkillType.MINING, 50);
        assertEquals(30, rp.getExp(SkillType.MINING), "the daily limit cuts off");
        server.plugin.getConfig().set("Exp Daily Limit", 0);

        SkillType.MINING.getConfig().set("exp gain", 1.0);
    }

    @Test
    void aLevelUpFiresItsEventNotifiesAnimatesAndUpdatesTheScoreboard() {
        List<Integer> levels = new ArrayList<>();
        server.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onLevelup(PlayerLevelupEvent e) {
                if (e.getPlayer() == player) levels.add(e.getToLevel());
            }
        }, server.plugin);
        // The exp for level 3, given at once from level 1, passes two levels, so the listener sees
        // one event for each, 2 and then 3, in order.
        server.plugin.players.addExp(player, SkillType.MINING, ExpTables.xpForLevel(3));
        assertEquals(java.util.Arrays.asList(2, 3), levels);
        assertEquals(3, player.getScoreboard().getObjective("rpgme").getScore("\u00a7eMining").getScore());
        server.plugin.players.addExp(player, SkillType.MINING, ExpTables.xpForLevel(50) - rp.getExp(SkillType.MINING));
        String received = TestServer.received(player);
        assertTrue(received.contains("Power Tool"), "the level 50 notification");
        // The title animation is looked for only after 40 more ticks have run.
        server.tick(40);
        assertTrue(TestServer.received(player).contains("LEVEL UP!"), "the title animation");
    }

    @Test
    void tombsAndGemsGiveExpAndAreUsedUp() {
        ItemStack tombs = server.plugin.createExpTomb(500, 5);
        tombs.setAmount(2);
        rightClick(tombs);
        assertEquals("Exp Tomb", player.getOpenInventory().getTitle());
        click(1);
        assertTrue(TestServer.received(player).contains("You need level 5 in Attack"));
        rp.addTrueExp(SkillType.ATTACK, ExpTables.xpForLevel(5));
        // Once Attack reaches level 5, the clicks on slots 1 and 2 add the tomb's 500 exp and use
        // up one of the two stacked tombs.
        click(1);
        click(2);
        assertEquals(ExpTables.xpForLevel(5) + 500, rp.getExp(SkillType.ATTACK));
        assertEquals(1, player.getItemInHand().getAmount());

        rightClick(server.plugin.createSkillTomb(SkillType.FISHING, 300));
        assertEquals(300, rp.getExp(SkillType.FISHING));
        assertEquals(Material.AIR, player.getItemInHand().getType());

        int total = rp.getSkillSet().getTotalLevel();
        rightClick(server.plugin.createSkillGem());
        assertEquals(total + 1, rp.getSkillSet().getTotalLevel());
    }

    @Test
    void settingsAreToggledInTheMenuAndKeptWithThePlayer() {
        server.command(player, "settings");
        assertEquals("RPGme Settings", org.bukkit.ChatColor.stripColor(player.getOpenInventory().getTitle()));
        click(1);
        assertTrue(player.getOpenInventory().getItem(1).getItemMeta().getLore().get(0).contains("Off"));
        // The result is thrown away so that the empty check below sees only what the fishing exp
        // sends.
        TestServer.received(player);
        server.plugin.players.addExp(player, SkillType.FISHING, 10);
        assertEquals("", TestServer.received(player), "no exp bar once turned off");

        // Removing the player and joining again under the same name gives a new player object, so
        // the setting read at the end must come from what was kept for that player.
        server.server.removePlayer(player);
        player = server.join(player.getName());
        assertFalse(server.plugin.players.get(player).getSetting("expgain", true));
    }
}
