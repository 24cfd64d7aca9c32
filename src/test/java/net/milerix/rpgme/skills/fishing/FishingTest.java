/*
 * Tests Fishing exp and treasure with one helper. fish drops a raw fish item with data 1 next to
 * the player and fires a CAUGHT_FISH event for it. Any catch whose item type the plugin changed
 * counts as treasure. The test takes one player from 30 exp per catch, through zero treasure at
 * low level, to treasure at level 100.
 */
package net.milerix.rpgme.skills.fishing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FishingTest {

	@TempDir File dir;

	/** Catches the fish n times; returns how many times it came up as something else. */
	static int fish(TestServer s, CraftPlayer p, int n) {
		int treasures = 0;
		for (int i = 0; i < n; i++) {
			Item fish = p.getWorld().dropItem(p.getLocation(), new ItemStack(Material.RAW_FISH, 1, (short) 1));
			s.call(new PlayerFishEvent(p, fish, PlayerFishEvent.State.CAUGHT_FISH));
			// Treasure is detected by the caught item's type changing, not by new items appearing.
			if (fish.getItemStack().getType() != Material.RAW_FISH) treasures++;
		}
		return treasures;
	}

	@Test
	void catchesGiveExpAndTreasureFromLevel10() {
		TestServer s = new TestServer(dir);
		CraftPlayer p = s.join("Alex");
		fish(s, p, 3);
		// Three catches must give 90 exp, that is 30 each.
		assertEquals(3 * 30, s.plugin.players.getExp(p, SkillType.FISHING));
		p.setGameMode(GameMode.CREATIVE); // no exp: stays below level 10, where no 1% chance applies
		assertEquals(0, fish(s, p, 500));
		s.plugin.players.get(p).addTrueExp(SkillType.FISHING, ExpTables.xpForLevel(100));
		// At about 10% a catch, 300 catches make zero treasures very unlikely.
		assertTrue(fish(s, p, 300) > 0); // 10% each
		s.stop();
	}
}
