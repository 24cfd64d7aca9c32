package net.milerix.rpgme.modules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.events.PlayerLevelupEvent;
import net.milerix.rpgme.events.RPGPlayerJoinEvent;
import net.milerix.rpgme.player.RPGPlayer;

import nl.pririren.Module;
import nl.pririren.plugin.Listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

/**
 * The players with the highest total levels, best first, kept to "Highscores.length" entries.
 * A player's entry is updated when they join and when they level up, and stays after they leave.
 */
public class Highscores extends Listener<RPGme> implements Module {

	private final List<Score> scores = new ArrayList<>();

	public Highscores(RPGme plugin) {
		super(plugin);
	}

	@Override
	public void enable() {
		if (plugin.getConfig().getBoolean("Highscores.enabled", true)) {
			registerListeners();
			for (RPGPlayer player : plugin.players.getPlayers())
				update(player);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onJoin(RPGPlayerJoinEvent e) {
		update(e.getRPGPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onLevelup(PlayerLevelupEvent e) {
		update(plugin.players.get(e.getPlayer()));
	}

	/**
	 * @return The entries, highest total level first; of equal levels, the one that got there
	 *         first stands higher.
	 */
	public List<Score> getHighscores() {
		return Collections.unmodifiableList(scores);
	}

	private void update(RPGPlayer player) {
		scores.removeIf(score -> score.player.equals(player.getPlayerID()));
		int level = player.getSkillSet().getTotalLevel();
		int index = 0;
		while (index < scores.size() && scores.get(index).totalLevel >= level)
			index++;
		scores.add(index, new Score(player.getPlayerID(), player.getPlayer().getName(), level));
		int length = plugin.getConfig().getInt("Highscores.length", 10);
		while (scores.size() > Math.max(0, length))
			scores.remove(scores.size() - 1);
	}

	public static class Score {

		public final UUID player;
		public final String name;
		public final int totalLevel;

		Score(UUID player, String name, int totalLevel) {
			this.player = player;
			this.name = name;
			this.totalLevel = totalLevel;
		}
	}
}
