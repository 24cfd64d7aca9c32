package net.milerix.rpgme.modules;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.player.SkillSet;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;

import nl.pririren.Module;
import nl.pririren.plugin.Listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * A player's chat line shows their level: the combat level with "Show Combat Level", else the
 * total level.
 */
public class ChatFormatter extends Listener<RPGme> implements Module {

	public ChatFormatter(RPGme plugin) {
		super(plugin);
	}

	@Override
	public void enable() {
		registerListeners();
	}

	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onChat(AsyncPlayerChatEvent e) {
		SkillSet skills;
		try {
			skills = plugin.players.get(e.getPlayer()).getSkillSet();
		} catch (PlayerNotLoadedException exc) {
			return;
		}
		int level = plugin.getConfig().getBoolean("Show Combat Level", true) ? skills.getCombatLevel() : skills.getTotalLevel();
		// The level goes in as text, so that MessageFormat adds no digit grouping.
		e.setFormat(Messages.getMessage("chat_format", String.valueOf(level), e.getFormat()));
	}
}
