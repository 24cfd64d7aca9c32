/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;

/**
 * Declares only some of Bukkit's Player methods; the real interface also has ones such as
 * setHealthScale and getAllowFlight.
 */
public interface Player extends HumanEntity, OfflinePlayer, CommandSender {

    @Override
    String getName();

    boolean isSneaking();

    int getFoodLevel();

    int getTotalExperience();

    float getWalkSpeed();

    int getStatistic(Statistic statistic);

    void setStatistic(Statistic statistic, int newValue);

    void playSound(Location location, Sound sound, float volume, float pitch);

    boolean performCommand(String command);

    void chat(String message);

    org.bukkit.scoreboard.Scoreboard getScoreboard();

    void setScoreboard(org.bukkit.scoreboard.Scoreboard scoreboard);

    Spigot spigot();

    /** Spigot's additions to the player. */
    class Spigot {

        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        /** Particles shown to this player alone, which the stand-in shows to no one. */
        public void playEffect(org.bukkit.Location location, org.bukkit.Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ, float speed, int particleCount, int radius) {
        }
    }
}
