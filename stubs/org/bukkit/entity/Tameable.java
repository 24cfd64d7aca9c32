/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

public interface Tameable {

    AnimalTamer getOwner();

    void setOwner(AnimalTamer tamer);
}
