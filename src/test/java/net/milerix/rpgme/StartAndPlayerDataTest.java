/*
 * Starts the plugin in a test server inside a temporary folder and checks what it leaves there:
 * the config.yml it rewrites, the messages file it writes and one YAML file per player under
 * data/players, named by the player's UUID. Each test creates its own TestServer, and a second
 * TestServer on the same folder acts as a restart. Player data is reached through plugin.players,
 * which throws PlayerNotLoadedException for a player who is not loaded. The daily reset is reached
 * by ticking the server for the ticks left until midnight.
 */
package net.milerix.rpgme;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.milerix.rpgme.blockdata.DataManager;
import net.milerix.rpgme.events.RPGPlayerJoinEvent;
import net.milerix.rpgme.modules.ChatFormatter;
import net.milerix.rpgme.modules.Highscores;
import net.milerix.rpgme.modules.TreasureBag;
import net.milerix.rpgme.modules.mobdificulty.Healthbars;
import net.milerix.rpgme.modules.mobdificulty.MonsterLevels;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.enchanting.SkillEnchantModule;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start and stop, player data, the daily reset. */
class StartAndPlayerDataTest {

    /**
     * A fresh folder for each test; a restart inside one test reuses it, which is how the next
     * start sees data saved by the last one.
     */
    @TempDir
    Path folder;
    /**
     * A test that has already stopped its server sets this to null, so the cleanup below does not
     * disable the plugins a second time.
     */
    TestServer server;

    @AfterEach
    void stop() {
        if (server != null)
            server.stop();
    }

    @Test
    void startsEveryPartUpdatesItsFilesAndSavesOnStop() throws Exception {
        File config = folder.resolve("plugins/RPGme/config.yml").toFile();
        config.getParentFile().mkdirs();
        // An old config: its second line holds version 0.9 and its only setting is 0.5 for PvP
        // exp. The start must merge in the bundled keys and raise the version line to 1.0 while
        // keeping 0.5.
        Files.write(config.toPath(), "## Auto-update version. Do not change!\n# version=0.9\nPvP exp: 0.5\n".getBytes(StandardCharsets.UTF_8));
        server = new TestServer(folder.toFile());
        RPGme plugin = server.plugin;

        for (SkillType skill : SkillType.values())
            assertTrue(plugin.getModules().contains(skill.getSkill()), skill + " registered");
        for (Class<?> module : new Class<?>[] {DataManager.class, TreasureBag.class, Highscores.class, MonsterLevels.class, Healthbars.class,
                ChatFormatter.class, SkillEnchantModule.class})
            assertNotNull(plugin.getModule(module.asSubclass(nl.pririren.Module.class)), module.getSimpleName());
        YamlConfiguration written = YamlConfiguration.loadConfiguration(config);
        assertEquals(0.5, written.getDouble("PvP exp"), "the user's value stays");
        assertTrue(written.getBoolean("Attack.enabled"), "new keys come in");
        assertEquals("# version=1.0", Files.readAllLines(config.toPath()).get(1));
        assertTrue(folder.resolve("plugins/RPGme/messages.properties").toFile().exists());

        CraftPlayer alex = server.join("Alex");
        // This exp is only in memory; the stop on the next line must write it to the player's
        // file.
        plugin.players.get(alex).addTrueExp(SkillType.MINING, 200);
        server.stop();
        server = null;
        assertEquals(200, YamlConfiguration.loadConfiguration(folder.resolve("plugins/RPGme/data/players/" + alex.getUniqueId() + ".yml").toFile())
                .getDouble("exp.MINING"));
    }

    @Test
    void playerDataIsLoadedOnJoinSavedOnQuitAndByCommandAndSurvivesARestart() throws Exception {
        server = new TestServer(folder.toFile());
        List<String> joined = new ArrayList<>();
        server.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onJoin(RPGPlayerJoinEvent e) {
                joined.add(e.getRPGPlayer().getPlayer().getName());
            }
        }, server.plugin);
        CraftPlayer alex = server.join("Alex");
        assertEquals(1, joined.size());
        server.plugin.players.get(alex).addTrueExp(SkillType.ATTACK, ExpTables.xpForLevel(12));
        // The file is read only after one tick, so the check holds whether the command writes at
        // once or through a task on the next tick.
        server.command(server.server.getConsoleSender(), "rpgme save");
        server.tick(1);
        File file = folder.resolve("plugins/RPGme/data/players/" + alex.getUniqueId() + ".yml").toFile();
        assertEquals(ExpTables.xpForLevel(12), YamlConfiguration.loadConfiguration(file).getDouble("exp.ATTACK"));

        // One more exp after the save, so the file can only hold level 12's exp plus 1 if the quit
        // saved it.
        server.plugin.players.get(alex).addTrueExp(SkillType.ATTACK, 1);
        server.server.removePlayer(alex);
        // After the quit the player is unloaded: the direct lookup throws, while the API below
        // answers level 0 instead of throwing.
        assertThrows(PlayerNotLoadedException.class, () -> server.plugin.players.get(alex));
        assertEquals(0, RPGme.getAPI().getLevel(alex, SkillType.ATTACK));
        assertEquals(ExpTables.xpForLevel(12) + 1, YamlConfiguration.loadConfiguration(file).getDouble("exp.ATTACK"));
        server.stop();
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(file);
        // A counter of 40 stamped with yesterday's epoch day; the next load must drop it, so 30
        // new exp gives 30 and not 70.
        saved.set("today.exp", 40);
        saved.set("today.day", java.time.LocalDate.now().minusDays(1).toEpochDay());
        saved.save(file);

        server = new TestServer(folder.toFile());
        CraftPlayer back = server.join("Alex");
        assertEquals(12, server.plugin.players.getLevel(back, SkillType.ATTACK));
        assertEquals(ExpTables.xpForLevel(12) + 1, server.plugin.players.getExp(back, SkillType.ATTACK));
        server.plugin.players.addExp(back, SkillType.MINING, 30);
        assertEquals(30, server.plugin.players.get(back).getTodaysExpEarned(), "yesterday's exp is not counted today");
    }

    @Test
    void theDailyCounterResetsEachMidnightWithItsBroadcast() {
        server = new TestServer(folder.toFile());
        CraftPlayer alex = server.join("Alex");
        server.plugin.players.addExp(alex, SkillType.MINING, 40);
        assertEquals(40, server.plugin.players.get(alex).getTodaysExpEarned());
        // Empties the player's received lines, so the check after the reset sees only what was
        // sent since.
        TestServer.received(alex);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Milliseconds left in the day, counted from the start of the current minute, at 50 ms a
        // tick. At 23:30 that is 86400000 - 82800000 - 1800000 = 1800000 ms, or 36000 ticks.
        // Leaving out the seconds can only overcount, so with the extra tick the count never ends
        // before midnight.
        long ticks = (86400000L - now.get(java.util.Calendar.HOUR_OF_DAY) * 3600000L - now.get(java.util.Calendar.MINUTE) * 60000L) / 50;
        server.tick((int) ticks + 1);
        assertEquals(0, server.plugin.players.get(alex).getTodaysExpEarned());
        assertTrue(TestServer.received(alex).contains("daily exp counters have been reset"));

        server.plugin.players.addExp(alex, SkillType.MINING, 40);
        // 24 * 60 * 60 * 20 = 1728000 ticks, one full day at 20 ticks a second, which must cross
        // the following midnight.
        server.tick(24 * 60 * 60 * 20);
        assertEquals(0, server.plugin.players.get(alex).getTodaysExpEarned(), "the next midnight resets it again");
    }
}
