/*
 * Checks the taming skill on a fresh server per test. It covers exp for taming, breeding and
 * riding, extra young from breeding, and horse speed while mounted. It also covers the golden
 * lasso, which stores an animal in the held leash item and releases it on a clicked block. The
 * config is rewritten so every chance of 0.4 reads 1, and level sets the player's total taming exp
 * to the amount for a given level. Events go straight through server.call, so each check reads the
 * world and the exp after the plugin's listeners have run.
 */
package net.milerix.rpgme.skills.taming;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import net.milerix.rpgme.*;
import net.milerix.rpgme.player.*;
import net.milerix.rpgme.skills.*;
import net.minecraft.server.v1_8_R3.GenericAttributes;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_8_R3.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.event.vehicle.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;
import org.spigotmc.event.entity.*;

class TamingTest {

    @TempDir File folder;
    TestServer server;
    CraftPlayer p;
    RPGPlayer rp;
    CraftWorld world;

    @BeforeEach
    void start() throws Exception {
        // String.replace changes every "chance: 0.4" line, not only the first.
        TestServer.config(folder, c -> c.replace("chance: 0.4", "chance: 1"));
        server = new TestServer(folder);
        p = server.join("Alex");
        rp = server.plugin.players.get(p);
        world = (CraftWorld) p.getWorld();
    }

    @AfterEach
    void stop() { server.stop(); }

    float exp() {
        return rp.getExp(SkillType.TAMING);
    }

    void level(int level) {
        // Adds only the gap to the target, so total exp ends at xpForLevel(level); from 65 exp it
        // adds xpForLevel(level) minus 65.
        rp.addTrueExp(SkillType.TAMING, ExpTables.xpForLevel(level) - exp());
    }

    long count(EntityType type, boolean onlyYoung) {
        // The Ageable cast runs only when onlyYoung is true, so with false any entity type can be
        // counted; with true, only non-adults pass.
        return world.getEntities().stream().filter(e -> e.getType() == type && !(onlyYoung && ((Ageable) e).isAdult())).count();
    }

    @Test
    void tamingAndBreedingGiveExpAndBreedingGivesTwinsOrTriplets() {
        server.call(new EntityTameEvent((LivingEntity) world.spawnEntity(p.getLocation(), EntityType.WOLF), p));
        // Taming a wolf gives 50 exp.
        assertEquals(50, exp(), 0.01);
        // A breeding spawn gives 15 exp, and at this low level no extra cow appears.
        world.spawn(p.getLocation(), EntityType.COW, SpawnReason.BREEDING);
        assertEquals(50 + 15, exp(), 0.01);
        assertEquals(1, count(EntityType.COW, false));

        // At level 100 every breeding brings one or two extra young.
        level(100); // a twin chance of 100%
        float before = exp();
        world.spawn(p.getLocation(), EntityType.PIG, SpawnReason.BREEDING);
        long pigs = count(EntityType.PIG, false);
        assertTrue(pigs == 2 || pigs == 3, "twins or triplets: " + pigs);
        // Each pig, the bred one and its siblings alike, gives 15 exp, so three pigs give 45.
        assertEquals(15 * pigs, exp() - before, 0.01);
        // Exactly one fewer than the pig count are young.
        assertEquals(pigs - 1, count(EntityType.PIG, true));
    }

    double speed(Entity horse) {
        // Reads the current movement speed attribute value from the underlying server entity.
        return ((CraftLivingEntity) horse).getHandle().getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).getValue();
    }

    @Test
    void ridingAHorseGivesExpAndSpeedByLevel() {
        level(100);
        Entity horse = world.spawnEntity(p.getLocation(), EntityType.HORSE);
        server.call(new EntityMountEvent(p, horse));
        // Mounting at level 100 sets the speed to 0.8.
        assertEquals(0.2 * 4, speed(horse), 0.001);
        float before = exp();
        // The statistic is in centimetres, so 100000 is one kilometre ridden, worth 25 exp on
        // leaving the horse.
        p.setStatistic(Statistic.HORSE_ONE_CM, 100000); // 1 km
        server.call(new VehicleExitEvent((Vehicle) horse, p));
        assertEquals(25, exp() - before, 0.01);
        // Dismounting puts back the horse's own speed of 0.7.
        assertEquals(0.7, speed(horse), 0.001, "the horse's own speed again");
    }

    @Test
    void goldenLassoCatchesAnUnlockedAnimalAndReleasesItOnABlock() {
        // At level 15 horses can be caught but cows cannot.
        level(15); // horses, not other animals
        Entity cow = world.spawnEntity(p.getLocation(), EntityType.COW);
        p.setItemInHand(new ItemStack(Material.LEASH));
        // An animal that is not unlocked is left alone: the event goes through and the cow stays
        // in the world.
        assertFalse(server.call(new PlayerInteractEntityEvent(p, cow)).isCancelled());
        assertTrue(world.hasEntity((CraftLivingEntity) cow));

        Entity horse = world.spawnEntity(p.getLocation(), EntityType.HORSE);
        horse.setCustomName("Spirit");
        // Catching cancels the interaction and removes the horse from the world.
        assertTrue(server.call(new PlayerInteractEntityEvent(p, horse)).isCancelled());
        assertFalse(world.hasEntity((CraftLivingEntity) horse));
        ItemStack lasso = p.getItemInHand();
        // The display name, past its first two characters, is the horse's name.
        assertEquals("Spirit", lasso.getItemMeta().getDisplayName().substring(2));

        world.getBlockAt(10, 63, -3).setType(Material.STONE);
        server.call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, lasso, world.getBlockAt(10, 63, -3), BlockFace.UP));
        // The released horse is the only vehicle in the world, since a cow is not one.
        Entity released = world.getEntitiesByClass(Vehicle.class).iterator().next();
        // Clicking the top of the stone at (10, 63, -3) releases the horse centred on the block
        // above, at (10.5, 64, -2.5).
        assertEquals(new Location(world, 10.5, 64, -2.5), released.getLocation());
        assertEquals("Spirit", released.getCustomName());
    }

    @Test
    void goldenLassoLeavesPlayersAndTheirHorsesAndKeepsItsCatch() {
        level(80);
        p.setItemInHand(new ItemStack(Material.LEASH));
        CraftPlayer bob = server.join("Bob");
        server.call(new PlayerInteractEntityEvent(p, bob));
        // Another player cannot be caught.
        assertTrue(world.hasEntity(bob), "a player");
        Entity bobs = world.spawnEntity(p.getLocation(), EntityType.HORSE);
        ((Tameable) bobs).setOwner(bob);
        server.call(new PlayerInteractEntityEvent(p, bobs));
        // A horse owned by another player stays where it is.
        assertTrue(world.hasEntity((CraftLivingEntity) bobs), "another player's horse");

        Entity horse = world.spawnEntity(p.getLocation(), EntityType.HORSE);
        horse.setCustomName("Spirit");
        server.call(new PlayerInteractEntityEvent(p, horse));
        Entity second = world.spawnEntity(p.getLocation(), EntityType.HORSE);
        // The click on a second horse is cancelled, but the horse stays and the lasso still holds
        // Spirit.
        assertTrue(server.call(new PlayerInteractEntityEvent(p, second)).isCancelled());
        assertTrue(world.hasEntity((CraftLivingEntity) second), "a filled lasso catches no second");
        assertEquals("Spirit", p.getItemInHand().getItemMeta().getDisplayName().substring(2));
    }
}
