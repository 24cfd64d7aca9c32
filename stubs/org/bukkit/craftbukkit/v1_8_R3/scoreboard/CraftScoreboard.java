/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): scoreboards kept in memory; the
 * nested classes are their objectives and scores, and the manager. */
package org.bukkit.craftbukkit.v1_8_R3.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class CraftScoreboard implements Scoreboard {

    private final Map<String, CraftObjective> objectives = new LinkedHashMap<>();

    @Override
    public Objective registerNewObjective(String name, String criteria) {
        // The criteria is ignored and names of any length are taken here, while CraftBukkit
        // rejects a name longer than 16 characters with an IllegalArgumentException.
        if (objectives.containsKey(name))
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        CraftObjective objective = new CraftObjective(name);
        objectives.put(name, objective);
        return objective;
    }

    @Override
    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    private class CraftObjective implements Objective {
        private final String name;
        private final Map<String, Integer> scores = new LinkedHashMap<>();
        private String displayName;
        private DisplaySlot slot;

        CraftObjective(String name) {
            this.name = this.displayName = name;
        }

        @Override
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            for (CraftObjective other : objectives.values())
                if (other.slot == slot)
                    other.slot = null;
            this.slot = slot;
        }

        @Override
        public Score getScore(String entry) {
            return new Score() {
                @Override
                public int getScore() {
                    return scores.getOrDefault(entry, 0);
                }

                @Override
                public void setScore(int score) {
                    scores.put(entry, score);
                }
            };
        }
    }

    public static class Manager implements ScoreboardManager {
        private final Scoreboard main = new CraftScoreboard();

        @Override
        public Scoreboard getMainScoreboard() {
            return main;
        }

        @Override
        public Scoreboard getNewScoreboard() {
            return new CraftScoreboard();
        }
    }
}
