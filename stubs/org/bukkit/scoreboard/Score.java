/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.scoreboard;

public interface Score {

    int getScore();

    void setScore(int score);
}
