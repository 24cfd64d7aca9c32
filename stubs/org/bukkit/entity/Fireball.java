/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

public interface Fireball extends Projectile {

    void setDirection(org.bukkit.util.Vector direction);

    void setIsIncendiary(boolean isIncendiary);
}
