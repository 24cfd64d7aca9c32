/*
 * Tests Mining on a test server with a player holding an iron pickaxe. dig sets a block's type,
 * fires a break event and breaks the block only if the event is not cancelled. rightClick fires a
 * right-click in the air, which switches the power tool. The tests cover ore exp with a pickaxe on
 * unplaced ore, the power tool's area by level with its duration and cooldown messages, and a
 * timed power tool starting its cooldown after running out in real time.
 */
package net.milerix.rpgme.skills.mining;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiningTest {

	@TempDir File dir;
	TestServer s;
	CraftPlayer p;
	World w;
	/**
	 * The same ItemStack is used for the held item and for the left-click event.
	 */
	ItemStack pick = new ItemStack(Material.IRON_PICKAXE);

	@BeforeEach void start() {
		s = new TestServer(dir);
		p = s.join("Alex");
		w = p.getWorld();
		p.setItemInHand(pick);
	}

	@AfterEach void stop() {
		s.stop();
	}

	void dig(Block b, Material type) {
		b.setType(type);
		if (!s.call(new BlockBreakEvent(b, p)).isCancelled())
			b.breakNaturally(p.getItemInHand());
	}

	int exp() {
		return s.plugin.players.getExp(p, SkillType.MINING);
	}

	void rightClick() {
		s.call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null, null));
	}

	@Test
	void oreGivesExpWithPickaxeUnlessPlaced() {
		Block ore = w.getBlockAt(3, 60, 3);
		dig(ore, Material.DIAMOND_ORE);
		dig(ore, Material.DIRT);
		// Diamond ore gives 120. Dirt broken at the same spot adds nothing.
		assertEquals(120, exp());

		ore.setType(Material.IRON_ORE);
		s.call(new BlockPlaceEvent(ore, ore.getRelative(BlockFace.DOWN), new ItemStack(Material.IRON_ORE), p));
		dig(ore, Material.IRON_ORE);
		p.setItemInHand(new ItemStack(Material.IRON_AXE));
		dig(ore, Material.IRON_ORE);
		// After the place event marks the spot, neither the pickaxe nor the axe adds exp, so the
		// total stays at 120.
		assertEquals(120, exp());
	}

	@Test
	void powerToolBreaksTheFaceAroundByLevel() {
		s.plugin.players.get(p).addTrueExp(SkillType.MINING, ExpTables.xpForLevel(60));
		int exp = exp();
		// A 5×5 stone wall at z = 10, x 4..8, y 60..64.
		for (int x = 4; x <= 8; x++)
			for (int y = 60; y <= 64; y++)
				w.getBlockAt(x, y, 10).setType(Material.STONE);
		dig(w.getBlockAt(6, 62, 11), Material.STONE); // not active yet
		TestServer.received(p);
		rightClick();
		assertTrue(TestServer.received(p).contains("activated : 27.88s")); // duration at level 60
		// The left-click on the block's north face comes before the break; the area broken lies in
		// the wall's plane.
		s.call(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, pick, w.getBlockAt(6, 62, 10), BlockFace.NORTH));
		dig(w.getBlockAt(6, 62, 10), Material.STONE);
		int left = 0;
		for (int x = 4; x <= 8; x++)
			for (int y = 60; y <= 64; y++)
				if (w.getBlockAt(x, y, 10).getType() == Material.STONE) left++;
		// 25 − 16 = 9, so a 3×3 area was broken. It must add 50 exp.
		assertEquals(16, left);
		assertEquals(exp + 50, exp());

		// The first right-click turns the tool off and starts the cooldown; the second must report
		// the wait.
		rightClick(); // off, on cooldown
		TestServer.received(p);
		rightClick();
		assertTrue(TestServer.received(p).contains("wait 1m06s")); // 66.4 s at level 60
		dig(w.getBlockAt(6, 63, 10), Material.STONE);
		// While the tool is off, a single dig must not reach the block above.
		assertEquals(Material.STONE, w.getBlockAt(6, 64, 10).getType());

		p = s.join("Bo");
		p.setItemInHand(pick);
		s.plugin.players.get(p).addTrueExp(SkillType.MINING, ExpTables.xpForLevel(100));
		// Bo at level 100 switches on, off and on again with no wait. A dig at y 61 then also
		// clears y 60 below it.
		rightClick(); // no cooldown at the final upgrade
		rightClick();
		rightClick();
		dig(w.getBlockAt(6, 61, 10), Material.STONE);
		assertEquals(Material.AIR, w.getBlockAt(6, 60, 10).getType());
	}

	@Test
	void aTimedPowerToolThatRanOutStartsItsCooldown() throws InterruptedException {
		rightClick(); // 10 s at level 1
		// The duration is measured in wall-clock time, so the test sleeps just past 10 s instead
		// of ticking the server.
		Thread.sleep(10_050);
		rightClick();
		rightClick();
		assertTrue(TestServer.received(p).contains("wait"), "on cooldown, not on again");
	}
}
