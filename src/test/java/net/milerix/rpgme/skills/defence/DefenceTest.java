/*
 * Drives the Defence skill through real server calls on one player, Alex, who has a zombie spawned
 * two blocks away as an attacker. The helpers read and set Defence exp. The tests check three
 * things: exp from hits that have an attacker, absorption hearts charged while sneaking, and a
 * Second Wind respawn that keeps the inventory only once per cooldown.
 */
package net.milerix.rpgme.skills.defence;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.nms.NMS;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Defence exp, Bulk Up, Second Wind, the Iron Grip notification. */
class DefenceTest {

    @TempDir
    Path folder;
    TestServer server;
    CraftPlayer alex;
    LivingEntity zombie;

    @BeforeEach
    void start() {
        server = new TestServer(folder.toFile());
        alex = server.join("Alex");
        // The zombie gives damage() an attacking entity and can shoot the arrow that the exp test
        // uses as a projectile attacker.
        zombie = (LivingEntity) ((CraftWorld) alex.getWorld()).spawn(new Location(alex.getWorld(), 2, 64, 0), EntityType.ZOMBIE, SpawnReason.NATURAL);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Adds the gap between the level's exp threshold and the current exp, which leaves exp exactly
     * at that threshold; from 0 exp, level(19) adds xpForLevel(19).
     */
    void level(int level) {
        server.plugin.players.get(alex).addTrueExp(SkillType.DEFENCE, ExpTables.xpForLevel(level) - exp());
    }

    float exp() {
        return server.plugin.players.getExp(alex, SkillType.DEFENCE);
    }

    @Test
    void damageTakenInCombatGivesExpByAttacker() {
        // Five damage from the zombie must give 20 exp, that is 4 exp per point of damage.
        alex.damage(5, zombie);
        assertEquals(5 * 4, exp());
        Arrow arrow = zombie.launchProjectile(Arrow.class);
        alex.damage(3, arrow);
        assertEquals(5 * 4 + 3 * 4, exp(), "an arrow's shooter is the attacker");
        alex.damage(4);
        assertEquals(5 * 4 + 3 * 4, exp(), "no attacker, no exp");
    }

    @Test
    void sneakingChargesBulkUpHeartsFromItsUnlockAndIronGripIsAnnounced() {
        // At level 19, 300 ticks of sneaking give no hearts, so Bulk Up is still locked.
        level(19);
        server.call(new PlayerToggleSneakEvent(alex, true));
        server.tick(300);
        assertEquals(0, NMS.util.getAbsorptionHearts(alex));

        // The messages returned here are thrown away, so the next received() call checks only what
        // the level-up to 100 sends.
        TestServer.received(alex);
        level(100);
        assertTrue(TestServer.received(alex).contains("Iron Grip"), "the notification Attack adds");
        server.call(new PlayerToggleSneakEvent(alex, true));
        // Absorption is counted in half-hearts. Nothing arrives for 99 ticks, and the 100th tick
        // adds 2, which is one heart.
        server.tick(99);
        assertEquals(0, NMS.util.getAbsorptionHearts(alex), "a delay of 100 ticks");
        server.tick(1);
        assertEquals(2, NMS.util.getAbsorptionHearts(alex));
        // Thirty more ticks add three hearts, so the count goes from 2 to 8.
        server.tick(30);
        assertEquals(8, NMS.util.getAbsorptionHearts(alex), "one heart per 10 ticks at level 100");
        server.call(new PlayerToggleSneakEvent(alex, false));
        server.tick(200);
        assertEquals(8, NMS.util.getAbsorptionHearts(alex), "standing up stops the charge");
        server.call(new PlayerToggleSneakEvent(alex, true));
        server.tick(1000);
        assertEquals(20, NMS.util.getAbsorptionHearts(alex), "up to 10 hearts");
    }

    @Test
    void secondWindRespawnsWhereThePlayerFellKeepingTheInventoryOncePerCooldown() {
        // Each pass teleports Alex to the same spot, gives him a diamond, kills him and ticks once
        // for the respawn. The first pass must leave him at the spot with the diamond. The second
        // pass, still within the cooldown, must put him at spawn (0.5, 64, 0.5) without it.
        Location fell = new Location(alex.getWorld(), 100, 70, 100);
        for (int i = 0; i < 2; i++) {
            alex.teleport(fell);
            alex.getInventory().addItem(new ItemStack(Material.DIAMOND));
            alex.damage(100);
            server.tick(1);
            assertEquals(i == 0 ? fell : new Location(alex.getWorld(), 0.5, 64, 0.5), alex.getLocation());
            assertEquals(i == 0, alex.getInventory().contains(Material.DIAMOND), "kept the first time, dropped within the cooldown");
        }
    }
}
