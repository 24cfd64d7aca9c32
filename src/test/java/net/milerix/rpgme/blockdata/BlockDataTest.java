/*
 * Checks the marks the plugin keeps on blocks: a block placed by a player gives no Mining exp when
 * broken, and a crop remembers who planted it. These marks survive a restart, follow pistons and
 * are removed by explosions. Each test starts a server in a fresh folder with Alex holding an iron
 * pickaxe; place fires the place event, and mine reports the exp that one break gave.
 */
package net.milerix.rpgme.blockdata;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockDataTest {

	@TempDir File dir;
	TestServer s;
	CraftPlayer p;

	@BeforeEach void start() {
		s = new TestServer(dir);
		p = s.join("Alex");
		p.setItemInHand(new ItemStack(Material.IRON_PICKAXE));
	}

	@AfterEach void stop() {
		s.stop();
	}

	Block at(int x, int y) {
		return p.getWorld().getBlockAt(x, y, 0);
	}

	void place(Block b, Material type) {
		b.setType(type);
		s.call(new BlockPlaceEvent(b, b.getRelative(BlockFace.DOWN), new ItemStack(type), p));
	}

	/** Mines iron ore at the block; returns the Mining exp it gave. */
	int mine(Block b) {
		int before = s.plugin.players.getExp(p, SkillType.MINING);
		// The type is set to iron ore before each break, so only the block's mark decides the
		// result: 30 exp for an unmarked ore, 0 for a marked one.
		b.setType(Material.IRON_ORE);
		s.call(new BlockBreakEvent(b, p));
		b.breakNaturally(p.getItemInHand());
		return s.plugin.players.getExp(p, SkillType.MINING) - before;
	}

	@Test
	void placedMarksAndCropOwnersSurviveARestart() {
		place(at(0, 61), Material.IRON_ORE);
		place(at(2, 61), Material.CROPS);
		s.stop();
		s = new TestServer(dir);
		p = s.join("Alex");
		p.setItemInHand(new ItemStack(Material.IRON_PICKAXE));
		// The first break gives 0 because the mark survived the restart. That break uses up the
		// mark, so a second break of the same spot gives 30.
		assertEquals(0, mine(at(0, 61)));
		assertEquals(30, mine(at(0, 61)));
		CraftPlayer bo = s.join("Bo");
		at(2, 61).setType(Material.CROPS);
		// Data 7 is a fully grown crop. Bo breaks it, yet the Farming exp goes to Alex, who
		// planted it before the restart.
		at(2, 61).setData((byte) 7);
		s.call(new BlockBreakEvent(at(2, 61), bo));
		assertEquals(5, s.plugin.players.getExp(p, SkillType.FARMING));
	}

	@Test
	void pistonsMoveMarksAndExplosionsClearThem() {
		place(at(0, 61), Material.IRON_ORE);
		place(at(1, 61), Material.IRON_ORE);
		// The piston at x = -1 pushes east and moves the marks at x = 0 and 1 to x = 1 and 2.
		// Hence 30 at x = 0, and 0 at both of the others.
		s.call(new BlockPistonExtendEvent(at(-1, 61), Arrays.asList(at(0, 61), at(1, 61)), BlockFace.EAST));
		at(0, 61).setType(Material.AIR);
		at(2, 61).setType(Material.IRON_ORE);
		assertEquals(30, mine(at(0, 61)));
		assertEquals(0, mine(at(1, 61)));
		assertEquals(0, mine(at(2, 61)));

		place(at(5, 61), Material.IRON_ORE);
		p.getWorld().createExplosion(at(5, 61).getLocation(), 1);
		assertEquals(30, mine(at(5, 61)));
	}

	@Test
	void collectingAsAnotherTypeGivesNullAndKeepsTheValue() {
		place(at(0, 61), Material.IRON_ORE);
		DataManager data = s.plugin.getModule(DataManager.class);
		// Neither lookup under the placed key returns a value when asked for a String. The mine
		// after them still gives 0, so the mark was kept.
		assertNull(data.collect(at(0, 61), PlayerPlacedWatcher.KEY, String.class));
		assertNull(data.get(at(0, 61), PlayerPlacedWatcher.KEY, String.class));
		assertEquals(0, mine(at(0, 61)));
	}
}
