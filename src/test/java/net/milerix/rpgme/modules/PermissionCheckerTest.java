/*
 * Turns on per-skill permissions in the config, then breaks stone with a pickaxe to check that
 * Mining exp comes only once the rpgme.skill.mining permission is attached. It then lists the test
 * world under "Disabled in worlds" and checks that neither a right-click with the pickaxe nor
 * another break changes the exp or sends any message.
 */
package net.milerix.rpgme.modules;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Collections;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** No exp and no abilities in a disabled world; with per skill permissions a skill needs its permission. */
class PermissionCheckerTest {

    @Test
    void disabledWorldsAndPerSkillPermissions(@TempDir Path folder) throws Exception {
        TestServer.config(folder.toFile(), c -> c.replace("Per skill permissions: false", "Per skill permissions: true"));
        TestServer ts = new TestServer(folder.toFile());
        CraftPlayer alex = ts.join("Alex");
        ItemStack pickaxe = new ItemStack(Material.IRON_PICKAXE);
        alex.setItemInHand(pickaxe);
        Block stone = alex.getWorld().getBlockAt(3, 60, 3);
        stone.setType(Material.STONE);
        // Alex has no permission yet, so this break must give no Mining exp.
        ts.call(new BlockBreakEvent(stone, alex));
        assertEquals(0, ts.plugin.players.getExp(alex, SkillType.MINING));
        alex.addAttachment(ts.plugin, "rpgme.skill.mining", true);
        ts.call(new BlockBreakEvent(stone, alex));
        float exp = ts.plugin.players.getExp(alex, SkillType.MINING);
        assertTrue(exp > 0);

        ts.plugin.getConfig().set("Disabled in worlds", Collections.singletonList("world"));
        // Earlier messages are dropped, so the empty read below covers only the two events that
        // follow.
        TestServer.received(alex);
        // A right-click holding a tool is sent to show that no ability reacts in the disabled
        // world; the empty message read checks this.
        ts.call(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_AIR, pickaxe, null, null));
        ts.call(new BlockBreakEvent(stone, alex));
        // The exp earned by the permitted break must stay exactly as it was.
        assertEquals(exp, ts.plugin.players.getExp(alex, SkillType.MINING));
        assertEquals("", TestServer.received(alex));
        ts.stop();
    }
}
