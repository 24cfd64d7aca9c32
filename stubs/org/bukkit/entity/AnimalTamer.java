/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

public interface AnimalTamer {

    String getName();

    java.util.UUID getUniqueId();
}
