/*
 * Turns off Bloodlust, Double Strike, Bulk Up, Second Wind, Darts and Volley, plus the Landscaping
 * skill, by editing the config text. It then gives Alex level 100 in Attack, Defence and Archery,
 * so the abilities' level limits are met. Each step triggers one ability and checks that only the
 * plain outcome follows: no extra damage, no disarm, no absorption, no saved position, no arrows
 * used and no named bow.
 */
package net.milerix.rpgme.skills;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.milerix.rpgme.TestServer;

import nl.pririren.nms.NMS;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The abilities of Attack, Defence and Archery, and a skill, are off by their "enabled" keys. */
class CombatAbilitiesOffTest {

    @TempDir
    Path folder;

    @Test
    void eachAbilityIsOffByItsEnabledKey() throws Exception {
        // The regex matches each listed ability key followed by its indented enabled line and
        // keeps the name through $1. Landscaping sits at two spaces of indent, so it is replaced
        // separately.
        TestServer.config(folder.toFile(), c -> c.replaceAll("(Bloodlust|Double Strike|Bulk Up|Second Wind|Darts|Volley):\n    enabled: true", "$1:\n    enabled: false")
                .replace("Landscaping:\n  enabled: true", "Landscaping:\n  enabled: false"));
        TestServer server = new TestServer(folder.toFile());
        CraftPlayer alex = server.join("Alex");
        server.command(alex, "skill landscaping");
        // A skill that is switched off is not recognised by the skill command.
        assertTrue(TestServer.received(alex).endsWith("Skill 'landscaping' not recognized."), "a skill that is off");
        for (SkillType skill : new SkillType[] {SkillType.ATTACK, SkillType.DEFENCE, SkillType.ARCHERY})
            server.plugin.players.get(alex).addTrueExp(skill, ExpTables.xpForLevel(100));

        LivingEntity zombie = (LivingEntity) ((CraftWorld) alex.getWorld()).spawn(new Location(alex.getWorld(), 2, 64, 0), EntityType.ZOMBIE, SpawnReason.NATURAL);
        zombie.setMaxHealth(100);
        zombie.setHealth(100);
        // Six 1-damage hits are enough to build Bloodlust stacks at level 100; with it off, the
        // zombie loses exactly 6.
        for (int i = 0; i < 6; i++)
            zombie.damage(1, alex);
        zombie.getEquipment().setItemInHand(new ItemStack(Material.IRON_SWORD));
        // The first right-click is made with an empty hand and the second with a diamond sword;
        // neither may take more health or the zombie's sword.
        server.call(new PlayerInteractEntityEvent(alex, zombie));
        alex.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
        server.call(new PlayerInteractEntityEvent(alex, zombie));
        assertEquals(94, zombie.getHealth(), 1e-9, "Bloodlust, Double Strike");
        assertEquals(Material.IRON_SWORD, zombie.getEquipment().getItemInHand().getType(), "Disarm");

        server.call(new PlayerToggleSneakEvent(alex, true));
        // 300 ticks after sneaking give Bulk Up time to act, yet absorption must stay at 0.
        server.tick(300);
        assertEquals(0, NMS.util.getAbsorptionHearts(alex), "Bulk Up");
        alex.teleport(new Location(alex.getWorld(), 100, 70, 100));
        // The damage is lethal far from the origin, and the check one tick later expects Alex at
        // 0.5, 64, 0.5, not where he was hit.
        alex.damage(100);
        server.tick(1);
        assertEquals(new Location(alex.getWorld(), 0.5, 64, 0.5), alex.getLocation(), "Second Wind");

        alex.setItemInHand(new ItemStack(Material.ARROW, 5));
        server.call(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_AIR, alex.getItemInHand(), null, null));
        // Right-clicking arrows must not throw any as darts, so all 5 stay in hand.
        assertEquals(5, alex.getItemInHand().getAmount(), "Darts");
        alex.getInventory().addItem(new ItemStack(Material.ARROW, 10));
        alex.setItemInHand(new ItemStack(Material.BOW));
        server.call(new PlayerInteractEvent(alex, Action.LEFT_CLICK_AIR, alex.getItemInHand(), null, null));
        // A left-click with a bow and arrows in the inventory must not load a Volley, which would
        // give the bow a display name.
        assertFalse(alex.getItemInHand().getItemMeta().hasDisplayName(), "Volley");
        server.stop();
    }
}
