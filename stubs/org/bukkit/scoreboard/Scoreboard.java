/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.scoreboard;

public interface Scoreboard {

    Objective registerNewObjective(String name, String criteria);

    Objective getObjective(String name);
}
