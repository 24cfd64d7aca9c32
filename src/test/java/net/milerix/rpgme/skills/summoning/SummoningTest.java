/*
 * Checks the summoning skill on a server built in a temporary folder: soul gems are crafted from a
 * registered recipe, filled by killing their own mob, and spent on abilities once the player's
 * level unlocks them. Each test gets a fresh server and player from start, and stop shuts them
 * down. The use helper puts a gem holding a chosen number of souls in hand and fires a right-click
 * event. The souls helper reads the held gem back, so each check compares souls and summoning exp
 * before and after a use.
 */
package net.milerix.rpgme.skills.summoning;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import net.milerix.rpgme.*;
import net.milerix.rpgme.player.*;
import net.milerix.rpgme.skills.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.potion.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;

class SummoningTest {

    @TempDir File folder;
    TestServer server;
    CraftPlayer p;
    RPGPlayer rp;

    @BeforeEach
    void start() throws Exception {
        // String.replace swaps every occurrence of the indented ghast line, so the ghast gem
        // unlocks at level 50, as the later checks expect.
        TestServer.config(folder, c -> c.replace("    ghast: 1", "    ghast: 50"));
        server = new TestServer(folder);
        p = server.join("Alex");
        rp = server.plugin.players.get(p);
    }

    @AfterEach
    void stop() { server.stop(); }

    float exp() {
        return rp.getExp(SkillType.SUMMONING);
    }

    @Test
    void soulGemsAreCraftedByTheirRecipesAndFilledByKillingTheirMobs() {
        ItemStack crafted = null;
        // Picks the shapeless recipe whose ingredient list prints glass bottle, blaze rod and
        // blaze powder in that order; if several match, the last one wins, and if none does,
        // crafted stays null and setAmount below throws.
        for (Recipe recipe : server.server.getRecipes())
            if (recipe instanceof ShapelessRecipe && ((ShapelessRecipe) recipe).getIngredientList().toString().matches(".*GLASS_BOTTLE.*BLAZE_ROD.*BLAZE_POWDER.*"))
                crafted = recipe.getResult();
        // Two gems in one stack let the test see that a kill fills only one of them.
        crafted.setAmount(2);
        p.getInventory().setItem(0, crafted);
        ((LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.BLAZE)).damage(100, p);
        ((LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.ZOMBIE)).damage(100, p);
        // The blaze kill fills the blaze gem with one soul, and the zombie kill adds nothing to
        // it.
        assertEquals(1, new SoulGem(GemType.BLAZE, p.getInventory().getItem(0)).getSouls());
        assertEquals(1, p.getInventory().getItem(0).getAmount(), "one gem of a stack takes the soul");
        // Summoning exp after these kills is 50, still short of level 50, so the ghast gem below
        // stays locked.
        assertEquals(50, exp(), 0.01);
        // a ghast gem is locked until level 50
        p.getInventory().setItem(2, new SoulGem(GemType.GHAST).asItemStack());
        ((LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.GHAST)).damage(100, p);
        assertEquals(0, new SoulGem(GemType.GHAST, p.getInventory().getItem(2)).getSouls());
    }

    /** The player right-clicks the block, or the air, holding a gem with the souls. */
    PlayerInteractEvent use(GemType type, int souls, Block block) {
        SoulGem gem = new SoulGem(type);
        gem.addSouls(souls);
        p.setItemInHand(gem.asItemStack());
        // A null block stands for clicking the air; otherwise the click lands on the block's top
        // face.
        return server.call(new PlayerInteractEvent(p, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), block, BlockFace.UP));
    }

    int souls(GemType type) {
        return new SoulGem(type, p.getItemInHand()).getSouls();
    }

    @Test
    void soulGemsAreUsedForTheirAbilitiesFromTheirUnlockLevels() {
        World world = p.getWorld();
        TestServer.received(p);
        // Below the unlock level the use is cancelled, all four souls stay in the gem, and the
        // message sent names level 50.
        assertTrue(use(GemType.GHAST, 4, null).isCancelled());
        assertEquals(4, souls(GemType.GHAST));
        assertTrue(TestServer.received(p).contains("50"));

        // skeleton turret on a block: it shoots the zombie
        LivingEntity zombie = (LivingEntity) world.spawnEntity(new Location(world, 0.5, 64, 10.5), EntityType.ZOMBIE);
        // The turret goes on the block at z=3, 7.5 blocks short of the zombie at z=10.5; spending
        // all eight souls gives 25*3/2 = 37.5 exp.
        use(GemType.SKELETON, 8, world.getBlockAt(0, 63, 3));
        assertEquals(0, souls(GemType.SKELETON));
        assertEquals(25 * 3 / 2f, exp(), 0.01);
        // Eleven ticks give the turret time to fire at least one arrow.
        server.tick(11);
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Arrow && ((Arrow) e).getShooter() instanceof Skeleton));

        // slime: speed, jump and no fall damage
        use(GemType.SLIME, 12, null);
        assertTrue(p.hasPotionEffect(PotionEffectType.SPEED) && p.hasPotionEffect(PotionEffectType.JUMP));
        // The fall damage event is cancelled while the slime ability lasts.
        assertTrue(server.call(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 5)).isCancelled());

        // lava bomb: it blinds and slows what stands near where it lands
        use(GemType.MAGMACUBE, 4, null);
        // The zombie is moved near where the bomb lands; 45 ticks then let the bomb land and apply
        // blindness and slowness.
        zombie.teleport(new Location(world, 0.5, 64, 2));
        server.tick(45);
        assertTrue(zombie.hasPotionEffect(PotionEffectType.BLINDNESS) && zombie.hasPotionEffect(PotionEffectType.SLOW));

        // enderman: onto the block looked at
        world.getBlockAt(0, 65, 8).setType(Material.STONE);
        use(GemType.ENDERMAN, 2, null);
        server.tick(50);
        // The stone at y=65 reaches up to y=66, so the player stands on its top, centred at x 0.5
        // and z 8.5.
        assertEquals(new Location(world, 0.5, 66, 8.5), p.getLocation());

        // ghast: fire resistance and rings of fire around
        rp.addTrueExp(SkillType.SUMMONING, ExpTables.xpForLevel(50));
        use(GemType.GHAST, 2, null);
        assertTrue(p.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        server.tick(30);
        // Counts fire blocks in the 13 by 13 square at the player's feet after 30 ticks; a single
        // one is enough to pass.
        int fires = 0;
        for (int x = -6; x <= 6; x++)
            for (int z = -6; z <= 6; z++)
                fires += p.getLocation().getBlock().getRelative(x, 0, z).getType() == Material.FIRE ? 1 : 0;
        assertTrue(fires > 0);
    }
}
