/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

public interface Ageable extends Creature {

    boolean isAdult();

    void setBaby();

    void setAgeLock(boolean lock);
}
