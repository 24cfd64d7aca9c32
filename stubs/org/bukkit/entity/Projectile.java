/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

public interface Projectile extends Entity {

    org.bukkit.projectiles.ProjectileSource getShooter();

    void setShooter(org.bukkit.projectiles.ProjectileSource source);

    void setBounce(boolean doesBounce);
}
