/*
 * Tests Stamina on a test server whose config disables the skill in a world named nether. The
 * tests cover exp from timed sprints (cancelled by starting to fly) and from jump statistics,
 * extra maximum health by level that follows the player's stamina setting and is removed in
 * disabled worlds, and reduced fall damage and food loss.
 */
package net.milerix.rpgme.skills.stamina;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import net.milerix.rpgme.*;
import net.milerix.rpgme.player.*;
import net.milerix.rpgme.skills.*;
import org.bukkit.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;

class StaminaTest {

    @TempDir File folder;
    TestServer server;
    CraftPlayer p;
    RPGPlayer rp;

    @BeforeEach
    void start() throws Exception {
        // The config is edited before the server starts, so the nether world added later is
        // disabled from the start.
        TestServer.config(folder, c -> c.replace("Disabled in worlds: []", "Disabled in worlds: [nether]"));
        server = new TestServer(folder);
        p = server.join("Alex");
        rp = server.plugin.players.get(p);
    }

    @AfterEach
    void stop() { server.stop(); }

    float exp() {
        return rp.getExp(SkillType.STAMINA);
    }

    @Test
    void sprintingAndJumpingGiveExp() throws InterruptedException {
        server.call(new PlayerToggleSprintEvent(p, true));
        Thread.sleep(500);
        server.call(new PlayerToggleSprintEvent(p, false));
        float sprinted = exp();
        // Half a second at 2.8 exp a second is 1.4. The upper bound of 2.8 leaves room for the
        // sleep running long.
        assertTrue(sprinted >= 1.4f && sprinted < 2.8f, "2.8 exp a second: " + sprinted);
        // a sprint that turns into flight gives nothing
        server.call(new PlayerToggleSprintEvent(p, true));
        server.call(new PlayerToggleFlightEvent(p, true));
        server.call(new PlayerToggleSprintEvent(p, false));
        assertEquals(sprinted, exp(), 0.001);

        for (int i = 0; i < 16; i++) // energy for 15 jumps at once
            server.call(new PlayerStatisticIncrementEvent(p, Statistic.JUMP, i, i + 1));
        // Sixteen increments but 15 paid jumps: 15 × 0.8 = 12 exp more.
        assertEquals(sprinted + 15 * 0.8f, exp(), 0.001);
    }

    @Test
    void levellingRaisesMaximumHealthWhichStaysOutOfDisabledWorlds() {
        World world = p.getWorld(), nether = server.server.addWorld("nether");
        // With the setting off, level 50 and a trip to the nether and back must leave maximum
        // health at the default 20.
        rp.setSetting("stamina", false);
        rp.addTrueExp(SkillType.STAMINA, ExpTables.xpForLevel(50));
        travel(world, nether);
        travel(nether, world);
        assertEquals(20, p.getMaxHealth(), 0.01, "the setting is off");
        rp.setSetting("stamina", true);

        // Tops exp up to the level 100 threshold. With the setting on, that gives 30 maximum
        // health, 10 above the default.
        rp.addTrueExp(SkillType.STAMINA, ExpTables.xpForLevel(100) - exp());
        assertEquals(30, p.getMaxHealth(), 0.01);
        travel(world, nether);
        assertEquals(20, p.getMaxHealth(), 0.01);
        travel(nether, world);
        assertEquals(30, p.getMaxHealth(), 0.01);
    }

    void travel(World from, World to) {
        p.teleport(new Location(to, 0, 64, 0));
        // The teleport moves the player, and the changed-world event, naming the world left, is
        // what the plugin reacts to.
        server.call(new PlayerChangedWorldEvent(p, from));
    }

    double fall(float distance) {
        p.setFallDistance(distance);
        // Returns the damage left after the listeners on a 10-damage fall at the given fall
        // distance.
        return server.call(new EntityDamageEvent(p, DamageCause.FALL, 10)).getDamage();
    }

    @Test
    void foodLossAndFallDamageShrinkByLevel() {
        assertEquals(10, fall(3), 0.01);
        rp.addTrueExp(SkillType.STAMINA, ExpTables.xpForLevel(100));
        // At level 100 a 3-block fall does 1 instead of 10. A 30-block fall keeps the full 10.
        assertEquals(1, fall(3), 0.01); // 90% less
        assertEquals(10, fall(30), 0.01); // more than 25 blocks

        int kept = 0;
        for (int i = 0; i < 200; i++)
            if (server.call(new FoodLevelChangeEvent(p, p.getFoodLevel() - 1)).isCancelled())
                kept++;
        // 75% of 200 is 150. The open bounds allow for chance while ruling out none or all being
        // kept.
        assertTrue(kept > 100 && kept < 200, "75% of food losses are skipped: " + kept);
        // A food gain must never be cancelled.
        assertFalse(server.call(new FoodLevelChangeEvent(p, p.getFoodLevel() + 1)).isCancelled());
    }
}
