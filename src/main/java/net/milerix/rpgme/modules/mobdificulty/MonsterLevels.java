/*
 * Scales naturally spawned hostile and nether mobs to the combat level of the nearest loaded
 * player. On each such spawn it picks a mob level around that player's level and stores it on the
 * entity as metadata. It then applies an outfit from Outfits whose health and speed come from two
 * Scalers built from the configured target level. loadConfig rebuilds those Scalers, so a reload
 * changes only later spawns.
 */
package net.milerix.rpgme.modules.mobdificulty;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;

import nl.pririren.Module;
import nl.pririren.nms.NMS;
import nl.pririren.plugin.Listener;
import nl.pririren.plugin.Reloadable;
import nl.pririren.util.CoreUtil;
import nl.pririren.util.EntityTypes;
import nl.pririren.util.Scaler;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Change stats of living entities for different levels
 */
public class MonsterLevels extends Listener<RPGme> implements Module, Reloadable {

    private final Outfits equipment;
    /**higher = faster*/
    private Scaler movementSpeed;
    /**higher = more health*/
    private Scaler healthScale;
    /**Level that marks the hardest difficulty (for mobs)*/
    private int targetLevel;

    public MonsterLevels(RPGme plugin) {
        super(plugin);
        this.equipment = new Outfits(plugin);
        this.loadConfig(plugin.getConfig());
    }

    @Override
    public void loadConfig(ConfigurationSection config) {
        // Read from the plugin's main config under Mob Spawning, defaulting to 200, regardless of
        // the section passed in.
        targetLevel = plugin.getConfig().getInt("Mob Spawning.target level", 200);
        movementSpeed = new Scaler(1, 0.17, targetLevel, 0.33);
        healthScale = new Scaler(1, 0.6, targetLevel, 5.0);
    }

    @Override
    public void enable() {
        this.registerListeners();
    }

    /**
     * LOWEST priority runs this before handlers of higher priority, so they see the altered mob;
     * cancelled spawns are skipped.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSpawn(CreatureSpawnEvent e) {
        if (e.getSpawnReason() != CreatureSpawnEvent.SpawnReason.NATURAL || !this.shouldAlter(e.getEntity())) {
            return;
        }
        // Mobs with no player found within the 100.0 range, or whose nearest player is not loaded,
        // spawn unchanged.
        Player closest = NMS.util.getNearestPlayer(e.getLocation(), 100.0);
        if (closest == null) {
            return;
        }
        RPGPlayer rp = null;
        try {
            rp = plugin.players.get(closest);
        } catch (PlayerNotLoadedException exc) {
            return;
        }
        int playerLevel = rp.getSkillSet().getCombatLevel();

        // nextInt(20) gives 0 to 19, so the level spans playerLevel - 8 to playerLevel + 11,
        // floored at 0: combat level 30 gives 22 to 41, and level 3 gives 0 to 14.
        int mobLevel = Math.max(0, CoreUtil.random.nextInt(20) - 8 + playerLevel);
        // Stored on the entity under the CombatLevel key; nothing in this class reads it back.
        e.getEntity().setMetadata("CombatLevel", new FixedMetadataValue(plugin, mobLevel));
        Outfits.EntityOutfit outfit = equipment.getArmoredOutfit(mobLevel);
        // Health is the entity's current max health multiplied by the scaled factor for mobLevel.
        outfit.setHealth(e.getEntity().getMaxHealth() * healthScale.scale(mobLevel));
        outfit.setSpeed(movementSpeed.scale(mobLevel));

        // Skeletons are equipped with a bow as their weapon; all other mobs go through plain
        // equip.
        if (e.getEntityType() == EntityType.SKELETON) {
            outfit.equipWithWeapon(e.getEntity(), new ItemStack(Material.BOW));
        } else {
            outfit.equip(e.getEntity());
        }
    }

    private boolean shouldAlter(Entity e) {
        if (EntityTypes.isHostile(e) || EntityTypes.isNetherMob(e)) {
            return true;
        }
        return false;
    }
}
