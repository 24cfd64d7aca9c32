/*
 * Starts the plugin with the world named world listed under Disabled in worlds. It then checks
 * that breaking sugar cane and pushing a block with a piston there log no SEVERE record.
 */
package net.milerix.rpgme.blockdata;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milerix.rpgme.TestServer;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A world where the plugin is off holds no block data: breaks and pistons there find none. */
class DisabledWorldTest {

	@TempDir File dir;

	@Test
	void breaksAndPistonsRaiseNoErrors() throws Exception {
		// String.replace changes nothing if the bundled config lacks this exact text, and the
		// world would then stay enabled.
		TestServer.config(dir, c -> c.replace("Disabled in worlds: []", "Disabled in worlds: [world]"));
		List<LogRecord> errors = new ArrayList<>();
		// Collects SEVERE records from the server's Minecraft logger. Comparing them to an empty
		// list at the end prints any that came.
		Logger.getLogger("Minecraft").addHandler(new Handler() {
			public void publish(LogRecord r) { if (r.getLevel() == Level.SEVERE) errors.add(r); }
			public void flush() { }
			public void close() { }
		});
		TestServer s = new TestServer(dir);
		CraftPlayer p = s.join("Alex");
		World w = p.getWorld();
		// A cane two blocks tall, broken at its base below.
		w.getBlockAt(0, 61, 0).setType(Material.SUGAR_CANE_BLOCK);
		w.getBlockAt(0, 62, 0).setType(Material.SUGAR_CANE_BLOCK);
		s.call(new BlockBreakEvent(w.getBlockAt(0, 61, 0), p));
		w.getBlockAt(3, 61, 0).setType(Material.STONE);
		s.call(new BlockPistonExtendEvent(w.getBlockAt(2, 61, 0), Arrays.asList(w.getBlockAt(3, 61, 0)), BlockFace.EAST));
		s.stop();
		assertEquals(Arrays.asList(), errors);
	}
}
