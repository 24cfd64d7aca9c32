/*
 * Lowers the mob target level to 10, sets the stats health bar, gives Alex combat level 30 and
 * spawns mobs around him. It checks the CombatLevel metadata, health, speed and diamond gear of
 * naturally spawned hostile mobs near him. Spawner mobs, a chicken and a zombie 150 blocks away
 * must get no level, and the far one keeps vanilla health. It then damages mobs while switching
 * the healthbar setting among stats, hearts and bar at runtime, comparing the custom name after
 * each hit.
 */
package net.milerix.rpgme.modules.mobdificulty;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.v1_8_R3.GenericAttributes;

/** Mob levels by the nearest player's combat level, and the health bars of damaged mobs. */
class MobLevelsTest {

    @Test
    void naturalMobsGetALevelNearThePlayersWithHealthSpeedArmourAndHealthBars(@TempDir Path folder) throws Exception {
        // At target level 10 every mob of a combat level 30 player is past it: full scale, full diamond.
        TestServer.config(folder.toFile(), c -> c.replace("target level: 200", "target level: 10").replace("healthbar: hearts", "healthbar: stats"));
        TestServer ts = new TestServer(folder.toFile());
        CraftPlayer alex = ts.join("Alex");
        for (SkillType skill : new SkillType[] {SkillType.ATTACK, SkillType.DEFENCE, SkillType.ARCHERY})
            ts.plugin.players.get(alex).addTrueExp(skill, ExpTables.xpForLevel(30));
        CraftWorld world = (CraftWorld) alex.getWorld();
        Location near = alex.getLocation().add(10, 0, 0);

        LivingEntity skeleton = (LivingEntity) world.spawn(near, EntityType.SKELETON, SpawnReason.NATURAL);
        LivingEntity zombie = (LivingEntity) world.spawn(near, EntityType.ZOMBIE, SpawnReason.NATURAL);
        // The level is read back from the metadata and reused in the stats bar check; the range 22
        // to 41 allows for a spread around Alex's 30.
        int level = skeleton.getMetadata("CombatLevel").get(0).asInt();
        assertTrue(level >= 22 && level <= 41, "level " + level);
        // Health 100 and speed 0.33 are the values expected when the mob's level is past the
        // target level of 10.
        assertEquals(100, skeleton.getMaxHealth());
        assertEquals(100, skeleton.getHealth());
        assertEquals(0.33, ((CraftLivingEntity) skeleton).getHandle().getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).getValue(), 1e-9);
        for (LivingEntity mob : new LivingEntity[] {skeleton, zombie})
            for (ItemStack piece : mob.getEquipment().getArmorContents())
                assertTrue(piece.getType().name().startsWith("DIAMOND_"), piece.toString());
        assertEquals(Material.BOW, skeleton.getEquipment().getItemInHand().getType());
        // The zombie may hold either null or an air stack, and both count as an empty hand.
        assertTrue(zombie.getEquipment().getItemInHand() == null || zombie.getEquipment().getItemInHand().getType() == Material.AIR);

        // Spawner mobs, passive mobs and mobs with no player within 100 blocks stay as they are.
        LivingEntity spawnerMob = (LivingEntity) world.spawn(near, EntityType.ZOMBIE, SpawnReason.SPAWNER);
        LivingEntity chicken = (LivingEntity) world.spawn(near, EntityType.CHICKEN, SpawnReason.NATURAL);
        LivingEntity far = (LivingEntity) world.spawn(alex.getLocation().add(150, 0, 0), EntityType.ZOMBIE, SpawnReason.NATURAL);
        for (LivingEntity mob : new LivingEntity[] {spawnerMob, chicken, far})
            assertFalse(mob.hasMetadata("CombatLevel"), mob.getType().name());
        // 20 is the vanilla zombie's max health, so this shows the far mob was left unscaled.
        assertEquals(20, far.getMaxHealth());

        // Health bars: the name shows the health left after the hit, in the configured form.
        skeleton.damage(10, alex);
        // Colour codes, made of the section sign plus one character, are stripped so that only the
        // text is compared; 100 - 10 leaves 90 of 100.
        assertEquals("\u2764 90/100 \u2694 " + level, skeleton.getCustomName().replaceAll("\u00a7.", ""));
        ts.plugin.getConfig().set("Mob Spawning.healthbar", "hearts");
        skeleton.damage(10, alex);
        // 80 of 100 left gives 8 dark red hearts and 2 grey ones, with 10 hearts for the full bar.
        assertEquals("\u00a74\u2764\u2764\u2764\u2764\u2764\u2764\u2764\u2764\u00a77\u2764\u2764", skeleton.getCustomName());
        ts.plugin.getConfig().set("Mob Spawning.healthbar", "bar");
        skeleton.damage(75, alex);
        // 75 more damage leaves 5 of 100, which fills 1 of 20 bars; the other 19 are dark grey.
        assertEquals("\u00a7a|\u00a78|||||||||||||||||||", skeleton.getCustomName());
        // A killing blow floors the health at 0.
        far.damage(50, alex);
        // The far zombie has 20 health, so 50 damage would fall below zero; at 0, no bar is green
        // and all 20 are grey.
        assertEquals("\u00a7a\u00a78||||||||||||||||||||", far.getCustomName());
        ts.stop();
    }
}
