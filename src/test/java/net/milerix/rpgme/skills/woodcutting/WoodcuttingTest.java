/*
 * Checks woodcutting by breaking blocks as the player through cut, which fires a break event and
 * breaks the block only if no listener cancelled it. It covers felling the logs above a cut log,
 * and no exp or felling for logs the player placed. It also covers haste by level and rare drops
 * from leaves. Each test starts a fresh server with the player holding an iron axe.
 */
package net.milerix.rpgme.skills.woodcutting;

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
import org.bukkit.entity.Item;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WoodcuttingTest {

	@TempDir File dir;
	TestServer s;
	CraftPlayer p;
	World w;

	@BeforeEach void start() {
		s = new TestServer(dir);
		p = s.join("Alex");
		w = p.getWorld();
		p.setItemInHand(new ItemStack(Material.IRON_AXE));
	}

	@AfterEach void stop() {
		s.stop();
	}

	void cut(Block b) {
		// A cancelled break leaves the block in place, as in the game.
		if (!s.call(new BlockBreakEvent(b, p)).isCancelled())
			b.breakNaturally(p.getItemInHand());
	}

	int exp() {
		return s.plugin.players.getExp(p, SkillType.WOODCUTTING);
	}

	@Test
	void timberFellsTheTreeAboveButNoPlacedLogs() {
		// A column of logs from y 60 to 64, plus one more diagonally above at (21, 65, 21).
		for (int y = 60; y <= 64; y++)
			w.getBlockAt(20, y, 20).setType(Material.LOG);
		w.getBlockAt(21, 65, 21).setType(Material.LOG);
		// Cutting at y=61 gives 50 exp and fells everything above, the diagonal log included,
		// while the log below at y=60 stays.
		cut(w.getBlockAt(20, 61, 20));
		assertEquals(50, exp());
		assertEquals(Material.LOG, w.getBlockAt(20, 60, 20).getType());
		assertEquals(Material.AIR, w.getBlockAt(21, 65, 21).getType());
		assertFalse(p.hasPotionEffect(PotionEffectType.FAST_DIGGING));

		Block placed = w.getBlockAt(30, 61, 30);
		placed.setType(Material.LOG);
		placed.getRelative(BlockFace.UP).setType(Material.LOG);
		// The place event marks this log as placed, so cutting it gives no exp and the log above
		// stays.
		s.call(new BlockPlaceEvent(placed, placed.getRelative(BlockFace.DOWN), new ItemStack(Material.LOG), p));
		cut(placed);
		assertEquals(50, exp());
		assertEquals(Material.LOG, placed.getRelative(BlockFace.UP).getType());
	}

	@Test
	void hasteAtItsLevels() {
		Block log = w.getBlockAt(0, 70, 0);
		s.plugin.players.get(p).addTrueExp(SkillType.WOODCUTTING, ExpTables.xpForLevel(30));
		log.setType(Material.LOG);
		cut(log);
		// At level 30 haste has amplifier 0; adding the exp for level 70 on top raises it to 1.
		assertEquals(0, amplifier());
		s.plugin.players.get(p).addTrueExp(SkillType.WOODCUTTING, ExpTables.xpForLevel(70));
		log.setType(Material.LOG);
		cut(log);
		assertEquals(1, amplifier());
	}

	int amplifier() {
		for (PotionEffect e : p.getActivePotionEffects())
			if (e.getType().equals(PotionEffectType.FAST_DIGGING)) return e.getAmplifier();
		// -1 means the player has no haste at all.
		return -1;
	}

	@Test
	void leavesDropTreasureUnlessShorn() {
		s.plugin.players.get(p).addTrueExp(SkillType.WOODCUTTING, ExpTables.xpForLevel(100));
		Block leaves = w.getBlockAt(5, 70, 5);
		p.setItemInHand(new ItemStack(Material.SHEARS));
		// Type and data are set again each round because the cut removes the leaves; with shears,
		// no item drops in 1500 tries.
		for (int i = 0; i < 1500; i++) {
			leaves.setType(Material.LEAVES);
			leaves.setData((byte) 1);
			cut(leaves);
		}
		assertEquals(0, w.getEntitiesByClass(Item.class).size());
		p.setItemInHand(null);
		// At 2% a try, the chance that all 1500 tries miss is 0.98^1500, about 7e-14, so a drop is
		// all but certain.
		for (int i = 0; i < 1500; i++) { // 2% each
			leaves.setType(Material.LEAVES);
			leaves.setData((byte) 1);
			cut(leaves);
		}
		assertFalse(w.getEntitiesByClass(Item.class).isEmpty());
	}
}
