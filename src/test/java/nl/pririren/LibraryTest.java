/*
 * Checks the library parts the plugin builds on: the linear Scaler, the cooldown kinds, NBT files,
 * item tags through NMS and versioned config files. One server, plugin and player are made once in
 * start and shared by every test. The plugin is loaded from an inline description naming a dummy
 * main class, then enabled. NBT and config files are written to the shared temporary folder and
 * read back with fresh readers, so each round trip goes through the disk.
 */
package nl.pririren;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.logging.Logger;

import nl.pririren.nbtlib.CompoundTag;
import nl.pririren.nbtlib.CompoundTagFile;
import nl.pririren.nbtlib.ListTag;
import nl.pririren.nbtlib.NBTFactory;
import nl.pririren.nbtlib.StringTag;
import nl.pririren.nms.NMS;
import nl.pririren.plugin.VersionedConfiguration;
import nl.pririren.util.ItemUtil;
import nl.pririren.util.Scaler;
import nl.pririren.util.cooldown.EnergyCooldown;
import nl.pririren.util.cooldown.SimpleCooldown;
import nl.pririren.util.cooldown.VarEnergyPerSecCooldown;
import nl.pririren.util.cooldown.VarMaxEnergyCooldown;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The library rules that the plugin's jobs rest on, on the stand-in server. */
class LibraryTest {

    /**
     * Static because the static start method needs it, and every test in the class shares the one
     * folder.
     */
    @TempDir
    static Path folder;
    static CraftServer server;
    static Plugin plugin;
    static Player player;

    @BeforeAll
    static void start() throws Exception {
        server = new CraftServer(folder.toFile());
        plugin = server.loadPlugin(new PluginDescriptionFile(new StringReader("name: Dummy\nversion: '1'\nmain: nl.pririren.DummyPlugin")), folder.toUri().toString());
        server.getPluginManager().enablePlugin(plugin);
        player = server.addPlayer("Alex");
    }

    @Test
    void scalerGrowsInALineAndStopsAtItsEnds() {
        // Input 10 maps to 1.0 and input 110 to 3.0, in a straight line between them and held at
        // the end values outside that range.
        Scaler scaler = new Scaler(10, 1.0, 110, 3.0);
        assertEquals(1.0, scaler.scale(0));
        // 60 is halfway from 10 to 110, so 1.0 + 0.5 * 2.0 = 2.0.
        assertEquals(2.0, scaler.scale(60), 1e-9);
        assertEquals(3.0, scaler.scale(500));
        // 35 gives 1.0 + 25/100 * 2.0 = 1.5, printed as "1.5".
        assertEquals("1.5", scaler.readableScale(35));
        // Two hundred draws check that a scale of 0 never hits and a scale of 100 always does.
        for (int i = 0; i < 200; i++) {
            assertFalse(new Scaler(0, 0, 100, 0).isRandomChance(50));
            assertTrue(new Scaler(0, 100, 100, 100).isRandomChance(50));
        }
    }

    @Test
    void cooldownsCountDownAndEnergyRecharges() {
        SimpleCooldown simple = new SimpleCooldown(plugin, 10_000);
        assertFalse(simple.isOnCooldown(player));
        simple.add(player);
        assertTrue(simple.isOnCooldown(player));
        assertTrue(simple.getMillisRemaining(player) > 9_000);
        // Adding with zero time ends the cooldown at once.
        simple.add(player, 0);
        assertFalse(simple.isOnCooldown(player));

        // One energy a second, twelve a use, thirty in store: two uses, then about six seconds.
        VarMaxEnergyCooldown store = new VarMaxEnergyCooldown(plugin, 1, 12);
        // After the first use 30 - 12 = 18 is left, enough for one more use.
        store.add(player, 30);
        assertFalse(store.isOnCooldown(player));
        store.add(player, 30);
        // After the second use only 6 is left, 6 short of 12, which at 1 a second takes 6 seconds.
        assertTrue(store.isOnCooldown(player));
        long remaining = store.getMillisRemaining(player);
        assertTrue(remaining > 5_000 && remaining <= 6_000, "remaining " + remaining);

        // Twenty energy a use out of fifty, regained at two a second.
        VarEnergyPerSecCooldown rate = new VarEnergyPerSecCooldown(plugin, 20, 50);
        // Fifty minus twenty leaves thirty, so the first use starts no cooldown.
        rate.add(player, 2000);
        assertFalse(rate.isOnCooldown(player));
        rate.add(player, 2000);
        // Two uses leave 10 of the 50, which is 10 short of 20 and takes 5 seconds at two a
        // second.
        assertTrue(rate.isOnCooldown(player));
        remaining = rate.getMillisRemaining(player);
        assertTrue(remaining > 4_000 && remaining <= 5_000, "remaining " + remaining);

        EnergyCooldown energy = new EnergyCooldown(plugin, 1, 10, 10);
        energy.add(player);
        assertTrue(energy.isOnCooldown(player));
        // cleanUp has to keep players who are still recharging.
        energy.cleanUp();
        assertTrue(energy.isOnCooldown(player), "a player still recharging stays");
    }

    @Test
    void nbtIsWrittenAndReadBack() {
        CompoundTagFile file = new CompoundTagFile(folder.toString(), "test.wdat");
        ListTag list = new ListTag("placed");
        list.add(new StringTag("data", "1,2,3"));
        // Each put returns an object that the next put is called on, so the calls chain.
        file.putTag("placed", list).putInteger("count", 7).putIntegerArray("tomb", new int[] {500, 10});
        file.putTag("inner", new CompoundTag().putString("owner", "Alex"));
        file.write();

        // A second instance reads the file from disk, so the checks see only what write stored.
        CompoundTagFile read = new CompoundTagFile(folder.toString(), "test.wdat");
        read.read();
        assertEquals(7, read.getInteger("count"));
        assertArrayEquals(new int[] {500, 10}, read.getIntegerArray("tomb"));
        // contains finds a new StringTag, so it holds only if StringTag equality compares name and
        // value.
        assertTrue(read.getList("placed").contains(new StringTag("data", "1,2,3")));
        assertEquals("Alex", read.getCompound("inner").getString("owner"));
    }

    @Test
    void itemTagsGoThroughTheServersItemStacks() {
        assertTrue(NMS.isHooked());
        ItemStack named = ItemUtil.create(Material.DIAMOND_SWORD, "&bBlade", "Sharp");
        // addStringTag returns a tagged stack and leaves the given one without the tag.
        ItemStack tagged = NMS.itemTag.addStringTag(named, "Owner", "Alex");
        tagged = NMS.itemTag.addIntegerTag(tagged, "Kills", 3);
        assertFalse(NMS.itemTag.hasTag(named, "Owner"), "the given item is left alone");
        assertEquals("Alex", NMS.itemTag.getString(tagged, "Owner"));
        assertEquals(3, NMS.itemTag.getInteger(tagged, "Kills"));
        assertEquals(named.getItemMeta().getDisplayName(), tagged.getItemMeta().getDisplayName());
        // The tags make the stacks differ for isSimilar, even though their names match.
        assertFalse(tagged.isSimilar(named));

        CompoundTag tag = NBTFactory.getFrom(tagged);
        assertEquals(3, tag.getInteger("Kills"));
        // The changed compound is set back onto the item, giving a stack whose Kills tag reads 4.
        ItemStack upgraded = NBTFactory.setCompoundTag(tagged, tag.putInteger("Kills", 4));
        assertEquals(4, NMS.itemTag.getInteger(upgraded, "Kills"));
        assertFalse(NMS.itemTag.hasTag(NMS.itemTag.remove(upgraded, "Owner"), "Owner"));
        // A plain item carries no compound, so getFrom gives null.
        assertNull(NBTFactory.getFrom(new ItemStack(Material.STONE)));
    }

    private static VersionedConfiguration.InputStreamProvider resource(String text) {
        // Each call gives a fresh stream over the text's UTF-8 bytes, so the provider can be read
        // more than once.
        return () -> (InputStream) new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void updatedFilesKeepTheUsersValues() throws Exception {
        String header = "## Auto-update version. Do not change!\n# version=2.0\n";
        File yml = folder.resolve("config.yml").toFile();
        // The user's file is at version 1.0, with their own PvP value and a key the new resource
        // no longer has.
        Files.write(yml.toPath(), "## Auto-update version. Do not change!\n# version=1.0\nPvP exp: 0.5\nOld key: 1\n".getBytes(StandardCharsets.UTF_8));
        // Updating to 2.0 keeps the user's 0.5, adds the new Mobspawner key, drops Old key and
        // writes the new version line second.
        VersionedConfiguration.updateFile("2.0", Logger.getLogger("test"), resource(header + "# exp for PvP\nPvP exp: 0.25\nMobspawner exp: 0.2\n"), yml, VersionedConfiguration.YAML);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(yml);
        assertEquals(0.5, config.getDouble("PvP exp"));
        assertEquals(0.2, config.getDouble("Mobspawner exp"));
        assertFalse(config.contains("Old key"));
        assertEquals("# version=2.0", Files.readAllLines(yml.toPath()).get(1));

        File properties = folder.resolve("messages.properties").toFile();
        Files.write(properties.toPath(), "## Auto-update version. Do not change!\n# version=1.0\ngreeting=Hi there\n".getBytes(StandardCharsets.UTF_8));
        // The same merge for a properties file: the user's greeting stays and farewell is added.
        VersionedConfiguration.updateFile("2.0", Logger.getLogger("test"), resource(header + "greeting=Hello\nfarewell=Bye\n"), properties, VersionedConfiguration.FILE_PROPERTIES);
        java.util.Properties read = new java.util.Properties();
        read.load(Files.newBufferedReader(properties.toPath()));
        assertEquals("Hi there", read.getProperty("greeting"));
        assertEquals("Bye", read.getProperty("farewell"));

        File missing = folder.resolve("new.yml").toFile();
        // A file that does not exist yet is made from the resource alone.
        VersionedConfiguration.updateFile("2.0", Logger.getLogger("test"), resource(header + "a: 1\n"), missing, VersionedConfiguration.YAML);
        assertEquals(Collections.singleton("a"), YamlConfiguration.loadConfiguration(missing).getKeys(false));
    }
}
