/*
 * Spawns an invisible armor stand one block above the player wearing their held item, then
 * teleports it to requested locations, tilting its head.
 */
package net.milerix.rpgme.skills.summoning.ability.drone;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

public abstract class FloatingEntity {

    public final Player player;
    public final ArmorStand drone;

    public FloatingEntity(Player player) {
        this.player = player;
        drone = player.getWorld().spawn(player.getLocation().add(0, 1, 0), ArmorStand.class);
        drone.setVisible(false);
        drone.setHelmet(player.getItemInHand());
    }

    public void moveTo(Location l) {
        // The offset is taken before teleporting, and its x, y and z become head angles in
        // radians.
        Vector dir = l.clone().subtract(drone.getLocation()).toVector();
        drone.setHeadPose(new EulerAngle(dir.getX(), dir.getY(), dir.getZ()));
        drone.teleport(l);
    }

}
