/*
 * Holds fixed chat strings and helpers that format configured messages, send text to the action
 * bar and draw a skill progress bar. All configured text comes from Messages, so Messages.reload
 * must have run before format or sendExpBar is called.
 */
package net.milerix.rpgme;

import java.text.MessageFormat;

import net.milerix.rpgme.skills.ExpTables;

import nl.pririren.nms.NMS;
import nl.pririren.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Message {

	/** Config has been reloaded. */
	public static final String FILES_RELOADED = ChatColor.GREEN + "Config has been reloaded.";
	
	/** This command cannot be executed from console. */
	public static final String NO_CONSOLE = ChatColor.RED + "This command cannot be executed from console.";

	public static final String ABILITY_TITLE = StringUtil.colorize("{0}: &9&l{1} &r&7 - &o{2} &f&o{3}");

	public static String format(String key, Object...args) {
		MessageFormat fmt = new MessageFormat(Messages.getMessage(key));
		return fmt.format(args);
	}

	/**
	 * Falls back to an ordinary chat message when the NMS packet layer is not hooked.
	 */
	public static void sendToActionBar(Player p, String message) {
		if(NMS.isHooked())
			NMS.packets.sendToActionbar(p, message);
		else
			p.sendMessage(message);
	}

	public static void sendExpBar(Player p, String skillDisplayname, int currentLvl, int newexp) {
		StringBuilder builder = new StringBuilder();

		int start = ExpTables.xpForLevel(currentLvl);
		int end = ExpTables.xpForLevel(currentLvl + 1);
		String template = Messages.getMessage("exp_bar"), cha = Messages.getMessage("exp_bar_char");
		builder.append(template.substring(0, template.indexOf(cha))).append(ChatColor.GREEN.toString());
		int count = StringUtils.countMatches(template, cha);

		// The green part is the bar length scaled by progress within the current level, truncated
		// down. Example: 10 bar characters, start 100, end 200, newexp 155 give 10 * 55 / 100 = 5
		// green and 5 gray.
		int green = Math.max(0, count * (newexp - start) / (end - start));
		builder.append(StringUtils.repeat(cha, green)).append(ChatColor.GRAY.toString()).append(StringUtils.repeat(cha, count - green));
		// Skips count characters past the first bar character, which takes for granted that all
		// bar characters sit together in the template.
		builder.append(template.substring(template.indexOf(cha) + count));
		NMS.packets.sendToActionbar(p, MessageFormat.format(builder.toString(), skillDisplayname));
	}
}
