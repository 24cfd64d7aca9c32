/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.scoreboard;

public enum DisplaySlot {
    BELOW_NAME, PLAYER_LIST, SIDEBAR
}
