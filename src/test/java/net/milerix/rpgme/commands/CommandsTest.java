/*
 * Runs the plugin's chat commands as players and as the console and checks the text each sender
 * gets back, the player data the commands change and the inventories they open. One server runs
 * for the whole class, so each test gets two new players, numbered by the shared count so that no
 * name repeats. Any setting a test changes must be put back. Messages are read through
 * TestServer.received, which strips colour codes and empties the player's list, so each call
 * returns only what arrived since the last one.
 */
package net.milerix.rpgme.commands;

import static net.milerix.rpgme.TestServer.received;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.nms.NMS;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The commands. */
class CommandsTest {

    @TempDir
    static Path folder;
    static TestServer server;
    static CommandSender console;
    /**
     * Grows by one before each test; its value is the suffix of that test's player names, such as
     * Alex1 and Bob1.
     */
    static int count;
    CraftPlayer alex, bob;

    @BeforeAll
    static void start() {
        server = new TestServer(folder.toFile());
        console = server.server.getConsoleSender();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @BeforeEach
    void join() {
        alex = server.join("Alex" + ++count);
        bob = server.join("Bob" + count);
        // Drops the messages sent on joining, so each test sees only the replies to its own
        // commands.
        received(alex);
        received(bob);
    }

    @Test
    void skillsShowsTheOverviewOfOneselfOrAnother() {
        server.command(alex, "stats");
        assertTrue(received(alex).contains("Total level: 14"));
        server.command(alex, "skills " + bob.getName());
        assertTrue(received(alex).contains("Skill statistics for player: " + bob.getName()));
        // stats, skills and levels all answer; an unknown name gives a single line.
        server.command(alex, "levels Nobody");
        assertEquals("Player 'Nobody' not found.", received(alex));
        // Bob is unloaded but still sends a command, which must reply with a notice.
        server.server.removePlayer(bob);
        server.command(bob, "skills");
        assertTrue(received(bob).contains("your RPGme profile is not loaded"));
    }

    @Test
    void skillShowsTheSkillsText() {
        server.plugin.players.get(alex).addTrueExp(SkillType.MINING, ExpTables.xpForLevel(7));
        // Clears the messages from the exp gain, leaving only the skill text.
        received(alex);
        server.command(alex, "skill mining");
        String text = received(alex);
        assertTrue(text.contains("Mining  \u279B lvl 7"), text);
        assertTrue(text.contains("Power Tool duration"), "the statistics of its abilities");
        assertTrue(text.contains("Next: (Power Tool) at Mining 50"), "the next notification");
        server.command(alex, "skill digging");
        assertEquals("Error second argument: Skill 'digging' not recognized.", received(alex));
    }

    @Test
    void rpgmeSetsLevelsAndExpSavesAndShowsSkillsAndHelp() {
        server.command(console, "rpgme set " + alex.getName() + " fishing 10");
        assertEquals(10, server.plugin.players.getLevel(alex, SkillType.FISHING));
        // After the level 10 set above, setexp leaves exactly 50 fishing exp, and the rpg name is
        // accepted too.
        server.command(console, "rpg setexp " + alex.getName() + " fishing 50");
        assertEquals(50, server.plugin.players.getExp(alex, SkillType.FISHING));
        // Alex is not an operator yet, so the command is refused and the exp stays at 50.
        server.command(alex, "rpgme set " + alex.getName() + " fishing 99");
        assertTrue(received(alex).contains("You do not have permission"));
        assertEquals(50, server.plugin.players.getExp(alex, SkillType.FISHING));

        alex.setOp(true);
        // Each pair is the arguments after rpgme and a piece of text the reply must hold: too few
        // arguments, an unknown player, an unknown skill, and a level that is not a number.
        for (String[] wrong : new String[][] {{"set " + alex.getName() + " fishing", "Not enough arguments"},
                {"set Nobody fishing 5", "Targer player 'Nobody' not found"}, {"set " + alex.getName() + " knitting 5", "Skill 'knitting' not recognized"},
                {"set " + alex.getName() + " fishing ten", "'ten' is not a number"}}) {
            server.command(alex, "rpgme " + wrong[0]);
            assertTrue(received(alex).contains(wrong[1]), wrong[1]);
        }
        server.command(alex, "rpgme save");
        assertTrue(received(alex).contains("Saving player data"));
        server.command(alex, "rpgme fishing");
        assertTrue(received(alex).contains("Fishing"));
        server.command(alex, "rpgme settings");
        // settings opens an inventory instead of sending chat, so the test checks the inventory's
        // title.
        assertEquals("RPGme Settings", ChatColor.stripColor(alex.getOpenInventory().getTitle()));
        server.command(alex, "rpgme help");
        String help = received(alex);
        assertTrue(help.contains("RPGme commands") && help.contains("/earnedexp"), help);
    }

    @Test
    void earnedexpShowsTodaysExpAndTheCap() {
        server.plugin.players.addExp(alex, SkillType.FISHING, 120);
        received(alex);
        server.command(alex, "dailyexp");
        String text = received(alex);
        // The time left is shown either as hours and minutes or as minutes and seconds, so the
        // regex accepts both.
        assertTrue(text.matches("Exp earned today: 120\\. The counter resets in (\\d+h \\d+m|\\d+m \\d+s)\\."), text);
        server.plugin.getConfig().set("Exp Daily Limit", 500);
        server.command(alex, "cap");
        // With a cap set, the amount is followed by the cap, here 120 /500.
        assertTrue(received(alex).startsWith("Exp earned today: 120 /500."));
        // Sets the cap back to 0 because the server and its config are shared with the other
        // tests.
        server.plugin.getConfig().set("Exp Daily Limit", 0);
    }

    @Test
    void partiesInviteAcceptChatShareAndLeave() {
        server.command(alex, "party add Nobody");
        assertTrue(received(alex).contains("Player 'Nobody' not found"));
        server.command(alex, "p add " + bob.getName());
        assertTrue(received(bob).contains(alex.getName() + " invites you to join a party"));
        server.command(bob, "rpgparty acceptinvite");
        // Once Bob accepts, Alex and Bob form a party of two.
        assertEquals(2, server.plugin.players.get(alex).getParty().size());
        server.command(bob, "p list");
        assertTrue(received(bob).contains(alex.getName()));
        server.command(alex, "pchat hello team");
        assertTrue(received(bob).contains(alex.getName() + ": hello team"));

        server.plugin.players.addExp(alex, SkillType.FISHING, 100);
        // Half of Alex's 100 exp, 50, goes to Bob while he is near. After Bob moves 100 blocks
        // away, his exp stays at 50.
        assertEquals(50, server.plugin.players.getExp(bob, SkillType.FISHING), "shared with nearby members");
        bob.teleport(bob.getLocation().add(100, 0, 0));
        server.plugin.players.addExp(alex, SkillType.FISHING, 100);
        assertEquals(50, server.plugin.players.getExp(bob, SkillType.FISHING), "not with those far away");

        CraftPlayer carl = server.join("Carl" + count), dave = server.join("Dave" + count);
        server.command(carl, "p add " + dave.getName());
        server.command(dave, "p acceptinvite");
        received(carl);
        // Bob is already in Alex's party, so Carl's invite is refused.
        server.command(carl, "p add " + bob.getName());
        assertTrue(received(carl).contains("has to leave their party first"));

        server.command(bob, "p leave");
        // Bob leaving leaves Alex alone, and the party is removed rather than kept with one
        // member.
        assertNull(server.plugin.players.get(alex).getParty(), "a party of one is no party");
        server.command(alex, "p add " + bob.getName());
        server.command(bob, "p declineinvite");
        assertTrue(received(alex).contains("declined"));
        assertNull(server.plugin.players.get(bob).getParty());
    }

    @Test
    void rpgexpGivesAnExpTomb() {
        server.command(console, "rpgexp 500 10 " + alex.getName());
        // The tomb lands in the first slot and carries both numbers, 500 and 10, as an int array
        // under the expTomb tag.
        assertArrayEquals(new int[] {500, 10}, NMS.itemTag.getIntegerArray(alex.getInventory().getItem(0), "expTomb"));
        StringBuilder out = new StringBuilder();
        // Console replies do not reach a player's list, so they are collected here for the checks
        // below.
        server.server.setOutput((name, text) -> out.append(text).append('\n'));
        server.command(console, "rpgexp five 10 " + alex.getName());
        server.command(console, "rpgexp 500 10 Nobody");
        server.command(console, "rpgexp 500 10");
        server.command(console, "rpgexp 500");
        // None of the four wrong forms gave a second tomb: slot 1 is still empty.
        assertNull(alex.getInventory().getItem(1));
        String errors = ChatColor.stripColor(out.toString());
        for (String error : new String[] {"Numbers expected", "Player 'Nobody' not found", "Please specifiy a player", "Not enough arguments"})
            assertTrue(errors.contains(error), error);
        server.command(alex, "rpgexp 500 10");
        assertTrue(received(alex).contains("You do not have permission"));
    }

    @Test
    void helpIsPrintedForEachCommand() {
        server.command(alex, "party ?");
        String help = received(alex);
        // A question mark as the argument prints the shared help, including the party lines.
        assertTrue(help.contains("RPGme commands") && help.contains("/p add/join <player>"), help);
        server.command(console, "rpgexp help");
        server.command(alex, "earnedexp help");
        // earnedexp help shows the line for dailyexp, one of the command's names used above.
        assertTrue(received(alex).contains("/dailyexp - Show the exp you have earned this calendar day."));
    }
}
