/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.scoreboard;

public interface ScoreboardManager {

    Scoreboard getMainScoreboard();

    Scoreboard getNewScoreboard();
}
