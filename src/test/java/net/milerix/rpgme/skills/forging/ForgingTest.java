/*
 * Tests the Forging skill by firing crafting, furnace and anvil events on a test server with one
 * player. The tests cover crafting exp, Reconstruct (smelting gear back into ingots by level and
 * durability, and refusing materials that are still locked), and the anvil upgrade window: it
 * spends materials up to a per-level maximum, upgraded weapons do more damage, and an upgrade
 * already stored in the item's NBT is kept.
 */
package net.milerix.rpgme.skills.forging;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import net.milerix.rpgme.*;
import net.milerix.rpgme.skills.*;
import nl.pririren.nbtlib.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.*;

class ForgingTest {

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

    float exp() {
        return server.plugin.players.get(p).getExp(SkillType.FORGING);
    }

    void level(int level) {
        // Adds the gap between the level's threshold and the current exp, so exp ends at exactly
        // that threshold.
        server.plugin.players.get(p).addTrueExp(SkillType.FORGING, ExpTables.xpForLevel(level) - exp());
    }

    @Test
    void craftingGivesExpByMaterialAndIngots() {
        // Crafting an iron pickaxe must give 18 exp, which is 6 × 3 as the test name's
        // material-and-ingots rule suggests.
        server.call(new CraftItemEvent(new ShapelessRecipe(new ItemStack(Material.IRON_PICKAXE)), p.getOpenInventory(), SlotType.RESULT, 0, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        assertEquals(6 * 3, exp(), 0.01);
    }

    /** The player puts the item in the furnace; the server smelts it by its furnace recipe. */
    ItemStack smelt(Material material, short durability) {
        Block furnace = p.getWorld().getBlockAt(0, 64, 0);
        furnace.setType(Material.FURNACE);
        InventoryView view = p.openInventory(((InventoryHolder) furnace.getState()).getInventory());
        // The click first tells the plugin that this player put the item in the furnace. The smelt
        // event that follows carries no player.
        server.call(new InventoryClickEvent(view, SlotType.CRAFTING, 0, ClickType.LEFT, InventoryAction.PLACE_ALL));
        ItemStack source = new ItemStack(material, 1, durability);
        // The first furnace recipe whose input type matches is used; durability plays no part in
        // the match. The result returned is the one left in the event after the listeners, which
        // may have replaced it.
        for (Recipe recipe : server.server.getRecipes())
            if (recipe instanceof FurnaceRecipe && ((FurnaceRecipe) recipe).getInput().getType() == material)
                return server.call(new FurnaceSmeltEvent(furnace, source, recipe.getResult())).getResult();
        return fail("no furnace recipe for " + material);
    }

    @Test
    void reconstructReturnsIngotsByLevelAndDurabilityAndRefusesLockedMaterials() {
        level(10);
        float before = exp();
        // scale 0.4 + 0.6 * 10/80 = 0.475 of 8 ingots: 3.8, and of half a chestplate 1.9
        ItemStack result = smelt(Material.IRON_CHESTPLATE, (short) 0);
        assertEquals(Material.IRON_INGOT, result.getType());
        // 3.8 ingots must come out as 3. Adding 24 exp is 6 × 4.
        assertEquals(3, result.getAmount());
        assertEquals(6 * 4, exp() - before, 0.01);
        // At durability 120, half of 3.8 is 1.9, which comes out as 1 ingot.
        assertEquals(1, smelt(Material.IRON_CHESTPLATE, (short) 120).getAmount());

        TestServer.received(p);
        // At level 10 a diamond sword is not reconstructed: the result stays a diamond sword, and
        // a message containing "50" is sent.
        assertEquals(Material.DIAMOND_SWORD, smelt(Material.DIAMOND_SWORD, (short) 0).getType());
        assertTrue(TestServer.received(p).contains("50"));
        level(40);
        // At level 40 a chainmail helmet does reconstruct into iron ingots.
        assertEquals(Material.IRON_INGOT, smelt(Material.CHAINMAIL_HELMET, (short) 0).getType());
    }

    @Test
    void upgradeWindowAddsUpgradesUpToTheMaximumAndUpgradedWeaponsHitHarder() {
        LivingEntity zombie = (LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.ZOMBIE);
        p.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
        zombie.damage(5, p);
        // Base damage with a plain diamond sword, measured from the zombie's starting 20 health.
        double plain = 20 - zombie.getHealth();

        level(2); // 3 upgrades at most
        Block anvil = p.getWorld().getBlockAt(0, 64, 0);
        anvil.setType(Material.ANVIL);
        // Right-clicking an anvil must be cancelled; the open view is read afterwards and a tick
        // passes before items go in.
        assertTrue(server.call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), anvil, BlockFace.UP)).isCancelled());
        InventoryView view = p.getOpenInventory();
        server.tick(1);
        view.getTopInventory().setItem(0, new ItemStack(Material.QUARTZ, 5));
        view.getTopInventory().setItem(1, new ItemStack(Material.GLOWSTONE_DUST, 4));
        server.call(new InventoryClickEvent(view, SlotType.CONTAINER, 0, ClickType.LEFT, InventoryAction.PLACE_ALL));
        server.tick(1);
        // Five quartz drop to 2, so 3 upgrades were added. The 4 glowstone stay, because the
        // maximum of 3 is already used up.
        assertEquals(2, view.getTopInventory().getItem(0).getAmount());
        assertEquals(4, view.getTopInventory().getItem(1).getAmount(), "the maximum counts every upgrade");
        p.closeInventory();
        server.tick(1);

        assertEquals(Material.DIAMOND_SWORD, p.getItemInHand().getType());
        // Health is reset to 20 so the second hit is measured the same way as the first.
        zombie.setHealth(20);
        zombie.damage(5, p);
        // 3 of 8 damage upgrades: 3.6 / 8 * 3
        assertEquals(plain + 1.35, 20 - zombie.getHealth(), 0.01);
    }

    @Test
    void anUpgradeNoLongerLoadedStaysOnTheItemWhenAnotherIsAdded() {
        level(2);
        // The sword starts with an Upgrades tag of Speed 1, which the test name calls no longer
        // loaded.
        p.setItemInHand(NBTFactory.setCompoundTag(new ItemStack(Material.DIAMOND_SWORD), new CompoundTag().putTag("Upgrades", new CompoundTag().putInteger("Speed", 1))));
        Block anvil = p.getWorld().getBlockAt(0, 64, 0);
        anvil.setType(Material.ANVIL);
        server.call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), anvil, BlockFace.UP));
        InventoryView view = p.getOpenInventory();
        server.tick(1);
        view.getTopInventory().setItem(0, new ItemStack(Material.QUARTZ, 5));
        server.call(new InventoryClickEvent(view, SlotType.CONTAINER, 0, ClickType.LEFT, InventoryAction.PLACE_ALL));
        server.tick(1);
        p.closeInventory();
        server.tick(1);
        CompoundTag upgrades = (CompoundTag) NBTFactory.getOrEmpty(p.getItemInHand()).getTag("Upgrades");
        assertEquals(1, upgrades.getInteger("Speed"));
        // With a maximum of 3 at level 2 and the stored Speed 1 counted, only 2 Damage upgrades
        // fit, and Speed 1 must stay on the item.
        assertEquals(2, upgrades.getInteger("Damage"));
    }
}
