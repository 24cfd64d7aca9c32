package net.milerix.rpgme.skills.summoning;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SummoningTest {

    @TempDir
    File folder;
    TestServer server;
    CraftPlayer p;
    RPGPlayer rp;

    @BeforeEach
    void start() throws Exception {
        File config = new File(folder, "plugins/RPGme/config.yml");
        config.getParentFile().mkdirs();
        String text = new String(Files.readAllBytes(Paths.get("target/classes/config.yml")), "UTF-8");
        Files.write(config.toPath(), text.replace("    ghast: 1", "    ghast: 50").getBytes("UTF-8"));
        server = new TestServer(folder);
        p = server.join("Alex");
        rp = server.plugin.players.get(p);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    float exp() {
        return rp.getExp(SkillType.SUMMONING);
    }

    @Test
    void soulGemsAreCraftedByTheirRecipesAndFilledByKillingTheirMobs() {
        ItemStack crafted = null;
        for (Recipe recipe : server.server.getRecipes())
            if (recipe instanceof ShapelessRecipe && ((ShapelessRecipe) recipe).getIngredientList().stream().anyMatch(i -> i.getType() == Material.BLAZE_ROD)) {
                List<Material> ingredients = new ArrayList<>();
                ((ShapelessRecipe) recipe).getIngredientList().forEach(i -> ingredients.add(i.getType()));
                assertTrue(ingredients.contains(Material.GLASS_BOTTLE) && ingredients.contains(Material.BLAZE_POWDER));
                crafted = recipe.getResult();
            }
        p.getInventory().setItem(0, crafted.clone());
        ((LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.BLAZE)).damage(100, p);
        ((LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.ZOMBIE)).damage(100, p);
        assertEquals(1, new SoulGem(GemType.BLAZE, p.getInventory().getItem(0)).getSouls());
        assertEquals(50, exp(), 0.01);

        // a ghast gem is locked until level 50
        p.getInventory().setItem(1, new SoulGem(GemType.GHAST).asItemStack());
        ((LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.GHAST)).damage(100, p);
        assertEquals(0, new SoulGem(GemType.GHAST, p.getInventory().getItem(1)).getSouls());
    }

    ItemStack gem(GemType type, int souls) {
        SoulGem gem = new SoulGem(type);
        gem.addSouls(souls);
        p.setItemInHand(gem.asItemStack());
        return gem.asItemStack();
    }

    PlayerInteractEvent use(GemType type, int souls, Block block) {
        return server.call(new PlayerInteractEvent(p, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, gem(type, souls), block, block == null ? null : BlockFace.UP));
    }

    int souls(GemType type) {
        return new SoulGem(type, p.getItemInHand()).getSouls();
    }

    @Test
    void soulGemsAreUsedForTheirAbilitiesFromTheirUnlockLevels() {
        TestServer.received(p);
        assertTrue(use(GemType.GHAST, 4, null).isCancelled());
        assertEquals(4, souls(GemType.GHAST));
        assertTrue(TestServer.received(p).contains("50"));

        // skeleton turret on a block: it shoots the zombie
        LivingEntity zombie = (LivingEntity) p.getWorld().spawnEntity(new Location(p.getWorld(), 0.5, 64, 10.5), EntityType.ZOMBIE);
        use(GemType.SKELETON, 8, p.getWorld().getBlockAt(0, 63, 3));
        assertEquals(0, souls(GemType.SKELETON));
        assertEquals(25 * 3 / 2f, exp(), 0.01);
        server.tick(11);
        assertTrue(p.getWorld().getEntities().stream().anyMatch(e -> e.getType() == EntityType.ARROW
                && ((Projectile) e).getShooter() instanceof LivingEntity && ((LivingEntity) ((Projectile) e).getShooter()).getType() == EntityType.SKELETON));

        // slime: speed, jump and no fall damage
        use(GemType.SLIME, 12, null);
        assertTrue(p.hasPotionEffect(PotionEffectType.SPEED) && p.hasPotionEffect(PotionEffectType.JUMP));
        assertTrue(server.call(new EntityDamageEvent(p, DamageCause.FALL, 5)).isCancelled());

        // lava bomb: thrown, it blinds and slows what stands near where it lands
        use(GemType.MAGMACUBE, 4, null);
        zombie.teleport(new Location(p.getWorld(), 0.5, 64, 2));
        server.tick(45);
        assertTrue(zombie.hasPotionEffect(PotionEffectType.BLINDNESS) && zombie.hasPotionEffect(PotionEffectType.SLOW));

        // enderman: onto the block looked at
        p.getWorld().getBlockAt(0, 65, 8).setType(Material.STONE);
        use(GemType.ENDERMAN, 2, null);
        server.tick(50);
        assertEquals(new Location(p.getWorld(), 0.5, 66, 8.5), p.getLocation());
    }

    @Test
    void ghastGemSetsFireAroundItsUser() {
        rp.addTrueExp(SkillType.SUMMONING, net.milerix.rpgme.skills.ExpTables.xpForLevel(50));
        use(GemType.GHAST, 2, null);
        assertTrue(p.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        server.tick(30);
        int fires = 0;
        for (int x = -6; x <= 6; x++)
            for (int z = -6; z <= 6; z++)
                if (p.getWorld().getBlockAt(x, 64, z).getType() == Material.FIRE)
                    fires++;
        assertTrue(fires > 0);
    }
}
