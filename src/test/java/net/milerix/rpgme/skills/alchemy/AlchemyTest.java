/*
 * Each test starts a fresh server with Alex and stops it afterwards. The first fills two potion
 * slots of a brewing stand, places nether stalk through a click, fires a brew and checks the
 * Alchemy exp. The second gives Alex Alchemy level 100 and throws a splash poison potion beside a
 * zombie. It checks that the splash is cancelled, that 20 bats appear, that the zombie but not
 * Alex is poisoned, and that the bats are gone after 12 seconds.
 */
package net.milerix.rpgme.skills.alchemy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;
import net.milerix.rpgme.*;
import net.milerix.rpgme.skills.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity.CraftThrownPotion;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.*;
import org.bukkit.potion.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;

class AlchemyTest {

    @TempDir File folder;
    TestServer server;
    CraftPlayer p;

    @BeforeEach
    void start() {
        server = new TestServer(folder);
        p = server.join("Alex");
    }

    @AfterEach
    void stop() { server.stop(); }

    @Test
    void brewingGivesExpForEachPotionByIngredient() {
        Block stand = p.getWorld().getBlockAt(0, 64, 0);
        stand.setType(Material.BREWING_STAND);
        InventoryView view = p.openInventory(((InventoryHolder) stand.getState()).getInventory());
        BrewerInventory contents = (BrewerInventory) view.getTopInventory();
        contents.setItem(0, new ItemStack(Material.POTION));
        contents.setItem(2, new ItemStack(Material.POTION));
        contents.setItem(3, new ItemStack(Material.NETHER_STALK));
        // The click is sent before the brew with Alex as the viewer; it is the only link between
        // Alex and the stand in this test.
        server.call(new InventoryClickEvent(view, SlotType.CRAFTING, 3, ClickType.LEFT, InventoryAction.PLACE_ALL));
        server.call(new BrewEvent(stand, contents));
        // Two potions at 10 exp each give 20; slot 1 is left empty and adds nothing.
        assertEquals(10 * 2, server.plugin.players.get(p).getExp(SkillType.ALCHEMY), 0.01);
    }

    @Test
    void splashPotionBecomesACloudThatSparesTheSafeThrower() {
        server.plugin.players.get(p).addTrueExp(SkillType.ALCHEMY, ExpTables.xpForLevel(100));
        LivingEntity zombie = (LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.ZOMBIE);
        ThrownPotion potion = p.launchProjectile(ThrownPotion.class);
        ((CraftThrownPotion) potion).setItem(new ItemStack(Material.POTION, 1, (short) 16388)); // splash poison
        // The event carries an empty map of affected entities and must come back cancelled.
        assertTrue(server.call(new PotionSplashEvent(potion, new HashMap<>())).isCancelled());
        assertEquals(20, p.getWorld().getEntitiesByClass(Bat.class).size());

        server.tick(1);
        assertTrue(zombie.hasPotionEffect(PotionEffectType.POISON));
        assertFalse(p.hasPotionEffect(PotionEffectType.POISON));
        // 240 ticks make 12 seconds at 20 ticks per second.
        server.tick(12 * 20); // 12 s at level 100
        assertEquals(0, p.getWorld().getEntitiesByClass(Bat.class).size());
    }
}
