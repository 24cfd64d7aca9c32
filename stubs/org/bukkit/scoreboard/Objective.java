/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.scoreboard;

public interface Objective {

    void setDisplayName(String displayName);

    void setDisplaySlot(DisplaySlot slot);

    Score getScore(String entry);
}
