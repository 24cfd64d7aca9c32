/*
 * Runs one player through Landscaping on a test server. Clay broken with a spade gives exp. Placed
 * clay and clay broken with a pickaxe give none. After a right-click in the air with a spade,
 * breaking one block also digs out a plus shape of grass around it.
 */
package net.milerix.rpgme.skills.landscaping;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.milerix.rpgme.TestServer;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LandscapingTest {

	@TempDir File dir;

	@Test
	void earthGivesExpWithSpadeUnlessPlacedAndPowerToolDigsAround() {
		TestServer s = new TestServer(dir);
		CraftPlayer p = s.join("Alex");
		World w = p.getWorld();
		ItemStack spade = new ItemStack(Material.STONE_SPADE);
		p.setItemInHand(spade);
		Block clay = w.getBlockAt(9, 60, 9);
		clay.setType(Material.CLAY);
		// Only the break event is fired, so the clay block stays in the world and can be reported
		// as placed next.
		s.call(new BlockBreakEvent(clay, p));
		assertEquals(10, s.plugin.players.getExp(p, SkillType.LANDSCAPING));

		s.call(new BlockPlaceEvent(clay, clay.getRelative(BlockFace.DOWN), new ItemStack(Material.CLAY), p));
		s.call(new BlockBreakEvent(clay, p));
		p.setItemInHand(new ItemStack(Material.STONE_PICKAXE));
		w.getBlockAt(9, 61, 9).setType(Material.CLAY);
		s.call(new BlockBreakEvent(w.getBlockAt(9, 61, 9), p));
		// Neither the placed clay nor the clay dug with a pickaxe may add exp, so the total stays
		// at 10.
		assertEquals(10, s.plugin.players.getExp(p, SkillType.LANDSCAPING));

		// level 1: the plus on the face nearest the eyes, the top
		p.setItemInHand(spade);
		// A 3×3 grass layer at y 63 around the player's column.
		for (int x = -1; x <= 1; x++)
			for (int z = -1; z <= 1; z++)
				w.getBlockAt(x, 63, z).setType(Material.GRASS);
		s.call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, spade, null, null));
		Block center = w.getBlockAt(0, 63, 0);
		// The break event lets the plugin dig the blocks around the center. breakNaturally then
		// removes the center itself.
		s.call(new BlockBreakEvent(center, p));
		center.breakNaturally(spade);
		int left = 0;
		for (int x = -1; x <= 1; x++)
			for (int z = -1; z <= 1; z++)
				if (w.getBlockAt(x, 63, z).getType() == Material.GRASS) left++;
		// Four grass blocks, the corners, must remain, so 5 blocks in a plus shape were dug.
		assertEquals(4, left);
		// The power-tool dig must add 20 exp, taking the total from 10 to 30.
		assertEquals(30, s.plugin.players.getExp(p, SkillType.LANDSCAPING));
		s.stop();
	}
}
