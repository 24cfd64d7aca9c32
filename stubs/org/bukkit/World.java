/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {

    String getName();

    UUID getUID();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Chunk getChunkAt(Location location);

    Chunk getChunkAt(Block block);

    List<Entity> getEntities();

    <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls);

    List<Player> getPlayers();

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    Entity spawnEntity(Location location, EntityType type);

    <T extends Entity> T spawn(Location location, Class<T> clazz);

    Item dropItem(Location location, ItemStack item);

    Item dropItemNaturally(Location location, ItemStack item);

    void playSound(Location location, Sound sound, float volume, float pitch);

    boolean createExplosion(Location loc, float power);

    boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks);

    Spigot spigot();

    /** Spigot's additions to the world: particles, which the stand-in shows to no one. */
    class Spigot {

        /**
         * Both playEffect overloads return silently here, where the Spigot API's bodies throw
         * UnsupportedOperationException and CraftWorld overrides them to send the particles.
         */
        public void playEffect(Location location, Effect effect) {
        }

        public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ, float speed, int particleCount, int radius) {
        }
    }
}
