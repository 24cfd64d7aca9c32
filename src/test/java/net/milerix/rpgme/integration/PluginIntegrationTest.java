/*
 * Starts a server with WorldGuard and Factions loaded ahead of RPGme. In one long test it checks
 * three decisions the plugin leaves to them: which blocks Power Tool may break, where mining earns
 * exp, and whom a skeleton turret targets. Alex, Bob and Cara join three new factions, blue, green
 * and red; blue is allied with green and an enemy of red. One WorldGuard region covers the single
 * block 14, 60, 40, red is given the land at 16, 60, 40, and blue is given the land at 0, 60, 50.
 */
package net.milerix.rpgme.integration;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Path;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.MPlayerColl;
import com.massivecraft.massivecore.ps.PS;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.summoning.GemType;
import net.milerix.rpgme.skills.summoning.SoulGem;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With WorldGuard and Factions loaded, protected places and allies are respected. */
class PluginIntegrationTest {

    @Test
    void protectionAndTeamPluginsDecideBlocksPlacesAndTurretTargets(@TempDir Path folder) throws Exception {
        // The host loads WorldGuard and Factions before RPGme, which soft-depends on them.
        TestServer.optOutOfMetrics(folder.toFile());
        CraftServer server = new CraftServer(folder.toFile());
        // Both are loaded before loadPlugins, so they already exist when RPGme is loaded and
        // enabled.
        WorldGuardPlugin wg = (WorldGuardPlugin) load(server, "WorldGuard", "com.sk89q.worldguard.bukkit.WorldGuardPlugin");
        load(server, "Factions", "com.massivecraft.factions.Factions");
        server.loadPlugins();
        server.enablePlugins();
        RPGme plugin = (RPGme) server.getPluginManager().getPlugin("RPGme");
        Player alex = server.addPlayer("Alex"), bob = server.addPlayer("Bob"), cara = server.addPlayer("Cara");
        World world = alex.getWorld();
        Faction blue = new Faction(), green = new Faction(), red = new Faction();
        MPlayerColl.get().get(alex).setFaction(blue);
        MPlayerColl.get().get(bob).setFaction(green);
        MPlayerColl.get().get(cara).setFaction(red);
        blue.setRelation(green, Rel.ALLY);
        blue.setRelation(red, Rel.ENEMY);
        wg.getRegionManager(world).addRegion(new ProtectedRegion(14, 60, 40, 14, 60, 40));
        BoardColl.get().setFactionAt(PS.valueOf(world.getBlockAt(16, 60, 40)), red);
        BoardColl.get().setFactionAt(PS.valueOf(world.getBlockAt(0, 60, 50)), blue);

        // Power Tool breaks the plus around a mined block, but not the region's or the red claim's blocks.
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        alex.setItemInHand(pickaxe);
        // Index 0 is the centre and 1 to 4 are its four neighbours. Index 5 lies away from every
        // protection, and index 6 is in blue's land. All of them are made stone at y 60.
        int[][] plus = {{15, 40}, {15, 41}, {14, 40}, {16, 40}, {15, 39}, {5, 5}, {0, 50}};
        for (int[] xz : plus)
            world.getBlockAt(xz[0], 60, xz[1]).setType(Material.STONE);
        // A right click in the air comes first, then a left click on the centre block, then its
        // break. The plus is read only after all three.
        call(server, new PlayerInteractEvent(alex, Action.RIGHT_CLICK_AIR, pickaxe, null, null));
        call(server, new PlayerInteractEvent(alex, Action.LEFT_CLICK_BLOCK, pickaxe, world.getBlockAt(15, 60, 40), BlockFace.UP));
        call(server, new BlockBreakEvent(world.getBlockAt(15, 60, 40), alex));
        // Entries 1 to 4 read as follows: 15, 41 is broken; 14, 40 in the region is kept; 16, 40
        // in red land is kept; 15, 39 is broken.
        assertEquals("AIR STONE STONE AIR", types(world, plus, 1, 5));

        // The plugin is off where the player may not build: no Mining exp there, exp in one's own claim.
        float exp = plugin.players.getExp(alex, SkillType.MINING);
        alex.teleport(new Location(world, 14.5, 60, 40.5));
        call(server, new BlockBreakEvent(world.getBlockAt(5, 60, 5), alex));
        alex.teleport(new Location(world, 16.5, 60, 40.5));
        call(server, new BlockBreakEvent(world.getBlockAt(5, 60, 5), alex));
        assertEquals(exp, plugin.players.getExp(alex, SkillType.MINING));
        alex.teleport(new Location(world, 0.5, 61, 50.5));
        // Standing in blue land and breaking its stone at 0, 50 does earn exp.
        call(server, new BlockBreakEvent(world.getBlockAt(0, 60, 50), alex));
        assertTrue(plugin.players.getExp(alex, SkillType.MINING) > exp);

        // A turret passes over the nearer ally (Bob) and targets the enemy (Cara).
        alex.teleport(new Location(world, 0.5, 64, 0.5));
        bob.teleport(new Location(world, 0.5, 64, 14.5));
        // Along z, Bob stands 4.5 blocks from the turret block and Cara 8.5, so the nearer player
        // is the ally.
        cara.teleport(new Location(world, 0.5, 64, 18.5));
        world.getBlockAt(0, 63, 10).setType(Material.STONE);
        SoulGem gem = new SoulGem(GemType.SKELETON);
        gem.addSouls(16);
        alex.setItemInHand(gem.asItemStack());
        call(server, new PlayerInteractEvent(alex, Action.RIGHT_CLICK_BLOCK, gem.asItemStack(), world.getBlockAt(0, 63, 10), BlockFace.UP));
        // Eleven ticks pass before the turret's target is read.
        for (int i = 0; i < 11; i++)
            server.tick();
        // The turret is found as the first skeleton in the world.
        Skeleton turret = world.getEntitiesByClass(Skeleton.class).iterator().next();
        assertEquals(cara, turret.getTarget());
        server.disablePlugins();
    }

    private static org.bukkit.plugin.Plugin load(CraftServer server, String name, String main) throws Exception {
        // Builds a description of just name, version and main class from YAML text and hands it to
        // the server's loadPlugin with the given URL.
        return server.loadPlugin(new PluginDescriptionFile(new StringReader("name: " + name + "\nversion: '1'\nmain: " + main)), "file:/nonexistent/");
    }

    private static void call(CraftServer server, org.bukkit.event.Event event) {
        server.getPluginManager().callEvent(event);
    }

    /**
     * Joins the block types at y 60 for entries from the first index up to but not including the
     * second, one space apart: 1 and 5 give four names.
     */
    private static String types(World world, int[][] xzs, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++)
            s.append(i > from ? " " : "").append(world.getBlockAt(xzs[i][0], 60, xzs[i][1]).getType());
        return s.toString();
    }
}
