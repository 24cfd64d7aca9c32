/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

/**
 * Declares only part of Bukkit's Entity; the real interface also has methods such as getEntityId,
 * getFireTicks and getPassenger.
 */
public interface Entity extends Metadatable, CommandSender {

    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    EntityType getType();

    boolean teleport(Location location);

    void remove();

    boolean isDead();

    boolean isValid();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    List<Entity> getNearbyEntities(double x, double y, double z);

    String getCustomName();

    void setCustomName(String name);

    float getFallDistance();

    void setFallDistance(float distance);

    boolean setPassenger(Entity passenger);

    EntityDamageEvent getLastDamageCause();

    void setLastDamageCause(EntityDamageEvent event);
}
