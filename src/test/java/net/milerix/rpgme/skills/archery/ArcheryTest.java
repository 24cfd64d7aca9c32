/*
 * Each test starts a server with Alex and stops it afterwards. level sets Archery exp to exactly
 * that level's exp by adding the gap, so calling it again removes any exp gained since. zombie
 * spawns a 100-health target 25 blocks along x, and hit moves one of Alex's arrows to a height on
 * the zombie before damaging it with that arrow. The tests cover exp from hits, kills and wooden
 * buttons, headshots, bow arrow speed, Darts energy and poison, and Volley loading and firing.
 */
package net.milerix.rpgme.skills.archery;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Archery exp, headshots, arrow speed, wooden buttons, Darts and Volley. */
class ArcheryTest {

    @TempDir
    Path folder;
    TestServer server;
    CraftPlayer alex;

    @BeforeEach
    void start() {
        server = new TestServer(folder.toFile());
        alex = server.join("Alex");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void level(int level) {
        server.plugin.players.get(alex).addTrueExp(SkillType.ARCHERY, ExpTables.xpForLevel(level) - exp());
    }

    float exp() {
        return server.plugin.players.getExp(alex, SkillType.ARCHERY);
    }

    LivingEntity zombie() {
        // The x of 25.5 sets the 25-block distance that the exp checks rely on.
        LivingEntity zombie = (LivingEntity) ((CraftWorld) alex.getWorld()).spawn(new Location(alex.getWorld(), 25.5, 64, 0.5), EntityType.ZOMBIE, SpawnReason.NATURAL);
        zombie.setMaxHealth(100);
        zombie.setHealth(100);
        return zombie;
    }

    /** An arrow of Alex's that hits the zombie this high above its feet. */
    void hit(LivingEntity zombie, double height, double damage) {
        Arrow arrow = alex.launchProjectile(Arrow.class);
        // The hit height is taken from the arrow's position: 1.6 above the feet counts as the head
        // and 0.5 as the body.
        arrow.teleport(zombie.getLocation().add(0, height, 0));
        zombie.damage(damage, arrow);
    }

    @Test
    void arrowHitsAndKillsGiveExpByDistanceAndHeadshotsHitHarderFromLevel5() {
        LivingEntity zombie = zombie();
        hit(zombie, 1.6, 4);
        assertEquals(96, zombie.getHealth(), "no headshots below level 5");
        // 4 damage × 4 exp per damage × 1.5 for 25 of 50 blocks gives 24.
        assertEquals(4 * 4 * 1.5, exp(), 1e-3, "25 blocks of 50 add half");

        level(5);
        hit(zombie, 0.5, 4);
        assertEquals(92, zombie.getHealth(), "a body shot");
        hit(zombie, 1.6, 4);
        // A headshot deals 4 × 1.5 = 6, so 92 - 6 = 86.
        assertEquals(86, zombie.getHealth(), "a headshot deals 1.5 times at level 5");

        // Exp goes back to exactly level 5, dropping what the earlier hits gave.
        level(5);
        zombie.setHealth(1);
        hit(zombie, 0.5, 1);
        // 1 damage × 4 × 1.5 = 6, plus 100 max health × 2 = 200 for the kill, on top of level 5's
        // exp.
        assertEquals(ExpTables.xpForLevel(5) + 1 * 4 * 1.5 + 100 * 2, exp(), 1e-3, "a projectile kill gives 2 per max health");
    }

    @Test
    void arrowsFlyFasterByLevel() {
        level(100);
        Arrow arrow = alex.launchProjectile(Arrow.class, new Vector(1, 0, 0));
        server.call(new EntityShootBowEvent(alex, new ItemStack(Material.BOW), arrow));
        // A unit velocity along x must leave the bow at 2.25 times its speed at level 100, then
        // drop back to 1 when the arrow lands.
        assertEquals(2.25, arrow.getVelocity().getX(), 1e-9);
        server.call(new ProjectileHitEvent(arrow));
        assertEquals(1, arrow.getVelocity().getX(), 1e-9, "slowed back on the hit");
    }

    @Test
    void hittingAWoodenButtonFromAfarGivesExp() {
        Block button = alex.getWorld().getBlockAt(30, 65, 0);
        button.setType(Material.WOOD_BUTTON);
        button.setData((byte) 1);
        Arrow arrow = alex.launchProjectile(Arrow.class);
        arrow.teleport(new Location(alex.getWorld(), 10.5, 65.5, 0.5));
        server.call(new ProjectileHitEvent(arrow));
        arrow.teleport(new Location(alex.getWorld(), 30.1, 65.5, 0.1));
        server.call(new ProjectileHitEvent(arrow));
        // Neither of the first two spots counts as a hit on the button; only the third, at z 0.5,
        // does.
        assertEquals(0, exp(), "beside the button, or near it");
        arrow.teleport(new Location(alex.getWorld(), 30.1, 65.5, 0.5));
        server.call(new ProjectileHitEvent(arrow));
        assertEquals(14 + 5, exp(), 1e-3, "29.6 blocks away");
    }

    @Test
    void dartsThrowArrowsFromTheHandThatPoisonFromLevel40() {
        level(15);
        alex.setItemInHand(new ItemStack(Material.ARROW, 5));
        for (int i = 0; i < 3; i++)
            server.call(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_AIR, alex.getItemInHand(), null, null));
        // Of three right-clicks, two throw a dart and take one arrow each, 5 down to 3; the third
        // lacks energy and gets a Recharging message.
        assertEquals(3, alex.getItemInHand().getAmount(), "30 energy for two darts of 12");
        assertTrue(TestServer.received(alex).contains("Recharging"));
        Arrow dart = alex.getWorld().getEntitiesByClass(Arrow.class).iterator().next();
        // Darts are launched as critical arrows.
        assertTrue(dart.isCritical());
        LivingEntity zombie = zombie();
        zombie.damage(1, dart);
        // At level 15 a dart does not poison; Bob at level 40 is checked next.
        assertFalse(zombie.hasPotionEffect(PotionEffectType.POISON));

        CraftPlayer bob = server.join("Bob");
        server.plugin.players.get(bob).addTrueExp(SkillType.ARCHERY, ExpTables.xpForLevel(40));
        bob.setItemInHand(new ItemStack(Material.ARROW, 1));
        server.call(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_AIR, bob.getItemInHand(), null, null));
        // Bob's only arrow is used up, leaving air in his hand.
        assertEquals(Material.AIR, bob.getItemInHand().getType());
        // Only Bob's arrows strike the zombie, so the poison can come only from his dart.
        for (Arrow arrow : alex.getWorld().getEntitiesByClass(Arrow.class))
            if (arrow.getShooter() == bob)
                zombie.damage(1, arrow);
        assertTrue(zombie.hasPotionEffect(PotionEffectType.POISON));
    }

    @Test
    void volleyLoadsTheBowOnALeftClickAndFiresOnTheNextShot() {
        level(30);
        alex.setItemInHand(new ItemStack(Material.BOW));
        alex.getInventory().addItem(new ItemStack(Material.ARROW, 10));
        server.call(new PlayerInteractEvent(alex, Action.LEFT_CLICK_AIR, alex.getItemInHand(), null, null));
        // At level 30, Volley takes 3 of the 10 arrows, leaving 7, and names the bow with its
        // loaded shots.
        assertTrue(alex.getInventory().contains(Material.ARROW, 7) && !alex.getInventory().contains(Material.ARROW, 8), "3 arrows at level 30");
        assertTrue(alex.getItemInHand().getItemMeta().getDisplayName().contains("Volley 3 shots"));

        Arrow shot = alex.launchProjectile(Arrow.class);
        // A loaded bow removes the arrow it launches; within 5 ticks the three volley arrows
        // appear and the bow's name is cleared.
        assertFalse(shot.isValid(), "the normal arrow is replaced");
        server.tick(5);
        assertEquals(3, alex.getWorld().getEntitiesByClass(Arrow.class).size());
        assertFalse(alex.getItemInHand().getItemMeta().hasDisplayName());
        alex.launchProjectile(Arrow.class);
        server.tick(5);
        // The second shot is a plain one, so the count goes from 3 to 4.
        assertEquals(4, alex.getWorld().getEntitiesByClass(Arrow.class).size(), "one charge, one volley");
    }

    void leftClick(CraftPlayer p) {
        server.call(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, p.getItemInHand(), null, null));
    }

    @Test
    void volleyUsesNoEnergyWithoutArrowsAndLoadsABowOnce() {
        level(30); // energy for one volley
        alex.setItemInHand(new ItemStack(Material.BOW));
        // This first click has no arrows to load and, as the test name states, uses no energy, so
        // the second click can still load.
        leftClick(alex);
        alex.getInventory().addItem(new ItemStack(Material.ARROW, 10));
        leftClick(alex);
        assertTrue(alex.getItemInHand().getItemMeta().hasDisplayName(), "loaded once the arrows are there");

        CraftPlayer bob = server.join("Bob");
        server.plugin.players.get(bob).addTrueExp(SkillType.ARCHERY, ExpTables.xpForLevel(100)); // 7 arrows, energy for three
        ItemStack bow = new ItemStack(Material.BOW);
        ItemMeta meta = bow.getItemMeta();
        meta.setDisplayName("Zeus");
        bow.setItemMeta(meta);
        bob.setItemInHand(bow);
        bob.getInventory().addItem(new ItemStack(Material.ARROW, 20));
        leftClick(bob);
        leftClick(bob);
        // Two clicks at level 100 take 7 arrows only once, 20 down to 13, because the already
        // loaded bow is not loaded again.
        assertTrue(bob.getInventory().contains(Material.ARROW, 13) && !bob.getInventory().contains(Material.ARROW, 14), "arrows taken once");
        bob.launchProjectile(Arrow.class);
        // After the volley shot, the bow gets back its own name instead of being left unnamed.
        assertEquals("Zeus", bob.getItemInHand().getItemMeta().getDisplayName());
    }
}
