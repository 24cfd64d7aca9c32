/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the constants that the plugin names. */
package org.bukkit;

public enum Statistic {
    HORSE_ONE_CM, JUMP
}
