/*
 * Tests Farming exp and drops on a test server with two players, Alex and Bo, by firing Bukkit's
 * place, grow, break and structure-grow events by hand. plant places a block and reports the
 * placing player. grow and harvest apply the block change only when the event is not cancelled, as
 * the server does. The tests cover ripe crops paying the planter (half when someone else harvests,
 * and later if the planter is offline), sugar cane, cocoa, trees grown from saplings with or
 * without bonemeal, and golden apples and treasure by level.
 */
package net.milerix.rpgme.skills.farming;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FarmingTest {

	@TempDir File dir;
	TestServer s;
	CraftPlayer alex, bo;
	World w;

	@BeforeEach void start() {
		s = new TestServer(dir);
		alex = s.join("Alex");
		bo = s.join("Bo");
		w = alex.getWorld();
	}

	@AfterEach void stop() {
		s.stop();
	}

	void plant(CraftPlayer p, Block b, Material type, Block against) {
		b.setType(type);
		// The place event is fired after the block is set, so the plugin can record who planted
		// it.
		s.call(new BlockPlaceEvent(b, against, new ItemStack(type), p));
	}

	void grow(Block b, Material type, int data) {
		BlockState state = b.getState();
		state.setType(type);
		state.setRawData((byte) data);
		// The new type and data reach the world only if no listener cancelled the growth.
		if (!s.call(new BlockGrowEvent(b, state)).isCancelled()) state.update(true);
	}

	void harvest(CraftPlayer p, Block b) {
		if (!s.call(new BlockBreakEvent(b, p)).isCancelled()) b.breakNaturally(p.getItemInHand());
	}

	int exp(CraftPlayer p) {
		return s.plugin.players.getExp(p, SkillType.FARMING);
	}

	Block wheat(int x) {
		// Soil at y 60 with the crop above it at y 61, planted by Alex and grown to data 7, which
		// the tests treat as ripe.
		Block soil = w.getBlockAt(x, 60, 0);
		soil.setType(Material.SOIL);
		Block crop = soil.getRelative(BlockFace.UP);
		plant(alex, crop, Material.CROPS, soil);
		grow(crop, Material.CROPS, 7);
		return crop;
	}

	@Test
	void ripeCropPaysItsPlanterHalfToAnotherHarvesterAndLaterWhenOffline() {
		// Alex harvesting his own ripe wheat gets 10. When Bo harvests Alex's wheat, Bo gets 5 and
		// Alex, as planter, also gets 5, for 15.
		harvest(alex, wheat(0));
		assertEquals(10, exp(alex));
		harvest(bo, wheat(1));
		assertEquals(15, exp(alex));
		assertEquals(5, exp(bo));

		Block unripe = w.getBlockAt(2, 61, 0);
		plant(alex, unripe, Material.CROPS, unripe.getRelative(BlockFace.DOWN));
		// A crop that was never grown gives nothing, which the final total of 20 confirms.
		harvest(alex, unripe);
		Block offline = wheat(3);
		// Alex leaves before Bo harvests. Bo still gets 10, and Alex's 5 must survive a server
		// restart on the same folder, so he has 15 + 5 = 20 when he rejoins.
		s.server.removePlayer(alex);
		harvest(bo, offline);
		assertEquals(10, exp(bo));
		s.stop();
		s = new TestServer(dir);
		alex = s.join("Alex");
		assertEquals(20, exp(alex));
	}

	@Test
	void sugarCaneCountsOnlyWhenGrown() {
		Block cane = w.getBlockAt(5, 61, 5);
		plant(alex, cane, Material.SUGAR_CANE_BLOCK, cane.getRelative(BlockFace.DOWN));
		grow(cane.getRelative(BlockFace.UP), Material.SUGAR_CANE_BLOCK, 0);
		grow(cane.getRelative(BlockFace.UP, 2), Material.SUGAR_CANE_BLOCK, 0);
		harvest(bo, cane.getRelative(BlockFace.UP));
		assertEquals(4, exp(alex)); // 2 blocks, 4 each, half to the planter
		assertEquals(4, exp(bo));

		Block built = w.getBlockAt(7, 61, 7);
		// Both cane blocks are placed by a player and none grew, so breaking them leaves Alex at
		// 4.
		plant(alex, built, Material.SUGAR_CANE_BLOCK, built.getRelative(BlockFace.DOWN));
		plant(alex, built.getRelative(BlockFace.UP), Material.SUGAR_CANE_BLOCK, built);
		harvest(alex, built);
		assertEquals(4, exp(alex));
	}

	@Test
	void ripeCocoaPaysItsPlanterInFull() {
		Block log = w.getBlockAt(12, 61, 12);
		log.setType(Material.LOG);
		Block cocoa = log.getRelative(BlockFace.EAST);
		plant(alex, cocoa, Material.COCOA, log);
		// Cocoa grown to data 8 and harvested by its own planter gives the full 12.
		grow(cocoa, Material.COCOA, 8);
		harvest(alex, cocoa);
		assertEquals(12, exp(alex));
	}

	@Test
	void saplingTreesGiveExpHalvedWithBonemealThatLeavesNoWoodcuttingExp() {
		// A three-log tree grown with no bonemeal in hand gives 15. With bone meal (INK_SACK data
		// 15) held, the next tree adds only 7, giving 22.
		growTree(40);
		assertEquals(15, exp(alex));
		alex.setItemInHand(new ItemStack(Material.INK_SACK, 1, (short) 15));
		growTree(50);
		assertEquals(22, exp(alex));
		alex.setItemInHand(new ItemStack(Material.IRON_AXE));
		// A log from the bonemealed tree gives no Woodcutting exp. The log above it must still be
		// there afterwards.
		harvest(alex, w.getBlockAt(50, 61, 50));
		assertEquals(0, s.plugin.players.getExp(alex, SkillType.WOODCUTTING));
		assertEquals(Material.LOG, w.getBlockAt(50, 62, 50).getType());
	}

	void growTree(int x) {
		// Three LOG states at (x, 61..63, x) make up the tree. They are handed to the
		// StructureGrowEvent with Alex as the player and written only if the event is not
		// cancelled.
		List<BlockState> blocks = new ArrayList<>();
		for (int y = 61; y <= 63; y++) {
			BlockState state = w.getBlockAt(x, y, x).getState();
			state.setType(Material.LOG);
			blocks.add(state);
		}
		if (!s.call(new StructureGrowEvent(new Location(w, x, 61, x), TreeType.TREE, alex, blocks)).isCancelled())
			for (BlockState state : blocks) state.update(true);
	}

	@Test
	void harvestsDropTreasureAndGapplesByLevel() {
		Block leaves = w.getBlockAt(9, 70, 9);
		// Apples are counted across the whole world and never removed, so a later positive count
		// can only come from apples dropped after this zero.
		assertEquals(0, harvestLeaves(leaves, 0, 1000)); // below level 40
		s.plugin.players.get(alex).addTrueExp(SkillType.FARMING, ExpTables.xpForLevel(100));
		// Leaves with data 4 count as placed leaves and drop no apples even at level 100.
		assertEquals(0, harvestLeaves(leaves, 4, 1000)); // placed leaves
		assertTrue(harvestLeaves(leaves, 0, 1000) > 0); // 3% each

		Block crop = w.getBlockAt(9, 61, 9);
		int items = w.getEntitiesByClass(Item.class).size();
		for (int i = 0; i < 2000; i++) { // 1.5% each
			crop.setType(Material.CROPS);
			crop.setData((byte) 7);
			// Only the break event is fired and the block is not broken naturally, so any new item
			// entities come from the plugin's drops.
			s.call(new BlockBreakEvent(crop, alex));
		}
		assertTrue(w.getEntitiesByClass(Item.class).size() > items);
	}

	int harvestLeaves(Block leaves, int data, int n) {
		for (int i = 0; i < n; i++) {
			// The type and data are reset before each harvest because the previous harvest broke
			// the block.
			leaves.setType(Material.LEAVES);
			leaves.setData((byte) data);
			harvest(alex, leaves);
		}
		int apples = 0;
		for (Item item : w.getEntitiesByClass(Item.class))
			if (item.getItemStack().getType() == Material.GOLDEN_APPLE) apples++;
		return apples;
	}
}
