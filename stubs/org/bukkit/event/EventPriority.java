/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): handlers run from LOWEST to MONITOR. */
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
