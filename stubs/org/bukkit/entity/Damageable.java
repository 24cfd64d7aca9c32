/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

public interface Damageable extends Entity {

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void setMaxHealth(double health);

    void damage(double amount);

    void damage(double amount, Entity source);
}
