/*
 * Each test calls start for a fresh server with Alex, and the shared after-each method stops it.
 * level sets a player's skill exp to exactly a level's exp by adding the gap, which also resets
 * exp between checks. spawn places a mob with a given health and no armour two blocks from the
 * origin, and items counts dropped items. The tests cover Attack exp by target and spawn reason,
 * treasure odds, Bloodlust damage and healing, Disarm on mobs and players, Iron Grip, and Double
 * Strike energy.
 */
package net.milerix.rpgme.skills.attack;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Attack exp and treasure, Bloodlust, Disarm and Double Strike. */
class AttackTest {

    @TempDir
    Path folder;
    TestServer server;
    CraftPlayer alex;

    @AfterEach
    void stop() {
        server.stop();
    }

    void start() {
        server = new TestServer(folder.toFile());
        alex = server.join("Alex");
    }

    void level(int level) {
        level(alex, SkillType.ATTACK, level);
    }

    CraftPlayer level(CraftPlayer p, SkillType skill, int level) {
        server.plugin.players.get(p).addTrueExp(skill, ExpTables.xpForLevel(level) - server.plugin.players.getExp(p, skill));
        return p;
    }

    LivingEntity spawn(EntityType type, SpawnReason reason, double health) {
        LivingEntity e = (LivingEntity) ((CraftWorld) alex.getWorld()).spawn(new Location(alex.getWorld(), 2, 64, 0), type, reason);
        e.setMaxHealth(health);
        e.setHealth(health);
        // Armour is cleared so it cannot reduce the damage that the health and exp checks count
        // on.
        e.getEquipment().setArmorContents(new ItemStack[4]);
        return e;
    }

    int items() {
        return alex.getWorld().getEntitiesByClass(Item.class).size();
    }

    @Test
    void meleeHitsAndKillsGiveExpByOpponentAndTreasureFromTheUnlock() {
        start();
        LivingEntity zombie = spawn(EntityType.ZOMBIE, SpawnReason.NATURAL, 20);
        zombie.damage(5, alex);
        // 5 damage × 4 gives 20 exp.
        assertEquals(5 * 4, server.plugin.players.getExp(alex, SkillType.ATTACK));
        zombie.damage(30, alex);
        // Only the 15 health left counts, making 20 × 4 in all, plus 20 max health × 2 for the
        // kill.
        assertEquals(20 * 4 + 20 * 2, server.plugin.players.getExp(alex, SkillType.ATTACK), "damage beyond the health gives none; a kill gives 2 per max health");

        level(0);
        spawn(EntityType.ZOMBIE, SpawnReason.SPAWNER, 20).damage(10, alex);
        // A spawner mob gives a fifth: 10 × 4 × 0.2 = 8.
        assertEquals(10 * 4 * 0.2, server.plugin.players.getExp(alex, SkillType.ATTACK), 1e-3, "Mobspawner exp");
        level(0);
        server.join("Bob").damage(4, alex);
        // Hitting a player gives a quarter: 4 × 4 × 0.25 = 4.
        assertEquals(4 * 4 * 0.25, server.plugin.players.getExp(alex, SkillType.ATTACK), 1e-3, "PvP exp");

        // level(24) after each kill keeps Alex just below the unlock despite the kill exp.
        for (int i = 0; i < 200; i++, level(24))
            spawn(EntityType.ZOMBIE, SpawnReason.NATURAL, 1).damage(1, alex);
        assertEquals(0, items(), "no treasure below the unlock");
        level(100);
        for (int i = 0; i < 1000 && items() == 0; i++)
            spawn(EntityType.ZOMBIE, SpawnReason.NATURAL, 1).damage(1, alex);
        // The loop stops at the first drop, so exactly one item is expected.
        assertEquals(1, items(), "a 4% chance at level 100 drops treasure within 1000 kills");
    }

    @Test
    void bloodlustAddsDamageToQuickHitsAndHealsFromItsLaterUnlock() {
        start();
        LivingEntity zombie = spawn(EntityType.ZOMBIE, SpawnReason.NATURAL, 100);
        level(alex, SkillType.ATTACK, 29);
        for (int i = 0; i < 6; i++)
            zombie.damage(1, alex);
        assertEquals(94, zombie.getHealth(), 1e-9, "locked below level 30");

        CraftPlayer bob = level(server.join("Bob"), SkillType.ATTACK, 54);
        bob.setHealth(10);
        zombie.setHealth(100);
        for (int i = 0; i < 6; i++)
            zombie.damage(1, bob);
        // The first three hits deal 1 each, and hits 4, 5 and 6 carry 1, 2 and 3 stacks, 6 in all.
        // Each stack adds (1.5 + 4.5 × 24 / 70) / 3, about 1.01.
        assertEquals(94 - 6 * (1.5 + 4.5 * 24 / 70) / 3, zombie.getHealth(), 1e-9, "1, 2 and 3 stacks from the 4th hit");
        assertEquals(10, bob.getHealth(), "no lifesteal before level 55");

        level(alex, SkillType.ATTACK, 100);
        alex.setHealth(10);
        zombie.setHealth(100);
        for (int i = 0; i < 6; i++)
            zombie.damage(1, alex);
        // At level 100 each stack adds 2, so hits 4, 5 and 6 deal 3, 5 and 7.
        assertEquals(100 - 1 - 1 - 1 - 3 - 5 - 7, zombie.getHealth(), 1e-9);
        // Healing is 5%, 10% and 15% of those hits: 0.15 + 0.5 + 1.05 = 1.7 on top of 10.
        assertEquals(10 + 3 * 0.05 + 5 * 0.10 + 7 * 0.15, alex.getHealth(), 1e-9);
    }

    @Test
    void rightClicksDisarmWithAnEmptyHandAndDoubleStrikeWithASwordOnCooldowns() {
        start();
        level(100);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, SpawnReason.NATURAL, 100);
        zombie.getEquipment().setItemInHand(new ItemStack(Material.IRON_SWORD));
        server.call(new PlayerInteractEntityEvent(alex, zombie));
        // An empty-handed right-click takes the zombie's sword and drops it as an item.
        assertEquals(Material.AIR, zombie.getEquipment().getItemInHand().getType());
        assertEquals(Material.IRON_SWORD, alex.getWorld().getEntitiesByClass(Item.class).iterator().next().getItemStack().getType(), "dropped");
        TestServer.received(alex);
        zombie.getEquipment().setItemInHand(new ItemStack(Material.IRON_SWORD));
        server.call(new PlayerInteractEntityEvent(alex, zombie));
        assertEquals(Material.IRON_SWORD, zombie.getEquipment().getItemInHand().getType());
        // The second try falls inside the cooldown, so the sword stays and Alex is told to wait.
        assertTrue(TestServer.received(alex).contains("You have to wait"));

        CraftPlayer bob = server.join("Bob"), carl = level(server.join("Carl"), SkillType.ATTACK, 100);
        bob.setItemInHand(new ItemStack(Material.IRON_SWORD));
        server.call(new PlayerInteractEntityEvent(carl, bob));
        assertEquals(Material.AIR, bob.getItemInHand().getType());
        // A disarmed player's weapon goes into their inventory instead of dropping.
        assertTrue(bob.getInventory().contains(Material.IRON_SWORD), "moved to the inventory");
        CraftPlayer dave = level(server.join("Dave"), SkillType.DEFENCE, 100), eve = level(server.join("Eve"), SkillType.ATTACK, 100);
        dave.setItemInHand(new ItemStack(Material.IRON_SWORD));
        server.call(new PlayerInteractEntityEvent(eve, dave));
        // Dave's Defence 100 gives full Iron Grip, so Eve's disarm fails.
        assertEquals(Material.IRON_SWORD, dave.getItemInHand().getType(), "Iron Grip at 100%");

        alex.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
        for (int i = 0; i < 3; i++)
            server.call(new PlayerInteractEntityEvent(alex, zombie));
        // Each of the two strikes deals 8 × 2.5 = 20 for 40 in all; the third click finds too
        // little energy and gets the wait message.
        assertEquals(100 - 2 * 8 * 2.5, zombie.getHealth(), 1e-9, "two strikes of 50 energy, each 20");
        assertTrue(TestServer.received(alex).contains("You have to wait"));
    }
}
