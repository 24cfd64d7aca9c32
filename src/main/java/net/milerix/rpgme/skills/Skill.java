/*
 * Base class for each skill module, combining event listening, level-up notifications and the stat
 * panel shown by a command. enable() sorts the skill's notifications by level, registers its
 * listeners and adds the skill itself as the first stat provider. sendNotification shows a framed
 * chat message and plays a sound for notifications at a reached level. sendCommandText builds a
 * panel with level, hoverable exp bar, description, optional link, provider stats, unlocked
 * notifications and the next locked one. Both send paths stop at the first notification above the
 * level, so the list must stay sorted ascending.
 */
package net.milerix.rpgme.skills;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.util.Skills;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import nl.pririren.Module;
import nl.pririren.plugin.Listener;
import nl.pririren.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public abstract class Skill extends Listener<RPGme> implements Module, StatProvider {

	/**
	 * Ties a message to the level that unlocks it; ordering compares level alone, so
	 * Collections.sort (stable) keeps insertion order among equal levels.
	 */
	public static class Notification implements Comparable<Notification> {

		// User Interface
		public static final String UNLOCK = "\u272A";
		public static final String UPGRADE = "\u2726";
		public static final String PASSIVE =  "\u2709"; 

		/**
		 * Builds step filled marks then max-step empty marks, e.g. step 2 of 5 gives two filled
		 * and three empty.
		 */
		public static String upgradable(int step, int max) {
			return StringUtils.repeat(UPGRADE, step) + StringUtils.repeat("\u2727", max-step);
		}

		/**
		 * One shared pattern, built once from the message key; getTitle fills its arguments 0, 1
		 * and 2.
		 */
		private final static MessageFormat titleFormat = new MessageFormat(Messages.getMessage("ui_messages_format"));

		private final int level;
		private final String prefix, title, message;
		private final boolean verbose;

		public Notification(int level, String prefix, String title, String message) {
			this(level, prefix, title, message, true);
		}

		/**
		 * Only the message is colorized here; prefix and title stay raw, and sendCommandText uses
		 * the raw title in its "Next" line.
		 */
		public Notification(int level, String prefix, String title, String message, boolean verbose) {
			this.level = level;
			this.prefix = prefix;
			this.title = title;
			this.verbose = verbose;
			this.message = StringUtil.colorize(message);
		}

		public int getLevel() {
			return level;
		}

		public String getTitle() {
			// Arguments are prefix, title and a level label, e.g. "lvl 5" for level 5.
			return titleFormat.format(new Object[]{prefix, title, "lvl "+level});
		}

		public String getMessage() {
			return message;
		}

		public boolean isVerbose() {
			return verbose;
		}

		@Override
		public int compareTo(Notification other) {
			return Integer.compare(level, other.getLevel());
		}
	}

	/**
	 * Kept ascending by level via sortNotifications; both send methods break early on that order.
	 */
	private final List<Notification> notifications = Lists.newArrayList();
	/**
	 * Queried in registration order by getCurrentStats; enable() adds this skill itself.
	 */
	private final List<StatProvider> statProviders = Lists.newArrayList();
	private String url;
	public final SkillType skill;

	public Skill(SkillType skill) {
		super(RPGme.plugin);
		url = Messages.getSkillURL(skill);
		// An empty link is stored as null so sendCommandText can skip the link line.
		url = url.isEmpty() ? null : url;
		this.skill = skill;
	}

	@Override
	public void enable() {
		sortNotifications();
		registerListeners();
		registerStatProvider(this);
	}

	public boolean isEnabled(Player p) {
		return skill.isEnabled(p);
	}

	/**
	 * Returns 0 instead of failing when the player's data is not loaded.
	 */
	public int getLevel(Player p) {
		try {
			return plugin.players.getLevel(p, skill);
		} catch (PlayerNotLoadedException e) {
			return 0;
		}
	}

	public int getLevel(RPGPlayer p) {
		return p.getLevel(skill);
	}

	public ConfigurationSection getConfig() {
		return skill.getConfig();
	}

	// Notification functions

	public void addNotification(int level, String prefix, String title, String text) {
		notifications.add(new Notification(level, prefix, title, text));
	}

	public void addNotification(int level, String prefix, String title, String text, boolean verbose) {
		notifications.add(new Notification(level, prefix, title, text, verbose));
	}

	public void addNotification(Notification note) {
		notifications.add(note);
	}

	public void sortNotifications() {
		Collections.sort(notifications);
	}

	public void registerStatProvider(StatProvider stats) {
		statProviders.add(stats);
	}

	/**
	 * E.g. levels [5,10,10,20] at level 10: skips 5, sends both 10s, stops at 20 without checking
	 * further.
	 */
	public void sendNotification(Player p, int level) {
		for (Notification n: notifications) {
			if (n.getLevel() == level) {
				sendNotification(p, n);
			} else if (n.getLevel() > level) {
				break;
			}
		}
	}

	/**
	 * Builds the top frame, the formatted title, the message split by StringUtil.splitToLength
	 * behind a frame prefix with limit 50, then the bottom frame, sent as one batch before the
	 * sound.
	 */
	public void sendNotification(Player p, Notification notification) {
		List<String> list = new ArrayList<String>();
		String c;
		c = ChatColor.DARK_GREEN.toString();
		list.add(c+Skills.FRAME_TOP);
		list.add(c+" \u2551 "+" "+notification.getTitle());
		list.addAll(StringUtil.splitToLength(c+" \u2551 "+" "+Messages.primary, notification.getMessage(), " ", 50));
		list.add(c+Skills.FRAME_END);
		String[] result = new String[list.size()];
		result = list.toArray(result);
		p.sendMessage(result);
		GameSound.SKILL_NOTIFICATION.play(p);
	}

	public void sendCommandText(Player p) {
		// A player without this skill enabled gets the same reply as for an unknown skill.
		if (!isEnabled(p)) {
			p.sendMessage("Unknown Skill.");
			return;
		}
		RPGPlayer rp = plugin.players.get(p);
		int level = getLevel(p);

		String top = "&e"+Skills.FRAME_TOP+"\n&e"+" \u2551 "+" &2&l"+skill.readableName()+"  &r&7"+"\u279B"+" lvl "+Messages.primary+level+"\n&3"+" \u2551  ";
		ComponentBuilder builder = new ComponentBuilder(StringUtil.colorize(top)); 

		// EXP and next level
		int start = ExpTables.xpForLevel(level), current = (int) rp.getExp(skill), end = ExpTables.xpForLevel(level+1);
		// Progress within the level, truncated: start 100, current 150, end 200 gives 50.
		int percent = (int)((double)(current-start)/(double)(end-start) * 100D);
		String hoverText = "&7"+current+" / "+end+" (&f"+percent+"%&7)\n"+Messages.getMessage("ui_nextlevel")+" &b"+(end-current)+" exp";

		// The hover event attaches to the exp bar component only.
		builder.append(buildExpBar(start, current, end)).event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(StringUtil.colorize(hoverText)).create()));

		// Description
		List<String> description = StringUtil.colorize(StringUtil.splitToLength("&e \u2551  &f", Messages.getSkillDescription(skill), " ", 55));
		// FormatRetention.NONE stops the bar's hover event and formatting carrying into the
		// description.
		builder.append("\n", ComponentBuilder.FormatRetention.NONE);
		for (String s: description) {
			builder.append(s+"\n");
		}

		// URL
		if (url != null) {
			String urlLine = StringUtil.colorize("&e \u2551  &6\u27A1"+Messages.getMessage("ui_url"))+"\n";
			builder.append(urlLine).event(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
		}

		// Current stats
		List<String> stats = StringUtil.colorize(getCurrentStats(level));
		// The stats heading appears only when some provider added a line.
		if (!stats.isEmpty()) {
			builder.append(StringUtil.colorize("&6 \u2551  "+Messages.getMessage("ui_stats")), ComponentBuilder.FormatRetention.NONE);
			for (String s: stats) {
				// Splits at the first colon; lines without one are skipped. Wrapped text is
				// indented by key length times 1.6, e.g. a 10-character key gives 16 spaces.
				String[] part = s.split(":", 2);
				if (part.length > 1) {
					String key = part[0], text = StringUtil.breakAndInsert(part[1], "&6 \u2551  "+StringUtils.repeat(' ', key.length()*16/10)+"&b", false, " ", 60);
					builder.append(StringUtil.colorize("\n&6 \u2551   "+"&2\u27A1 &9"+key+"&7 : &b"+text));
				}
			}
			builder.append("\n");
		}

		// Messages
		builder.append(ChatColor.GREEN+" \u2551  "+Messages.getMessage("ui_messages")+"\n");
		// Unlocked verbose notifications are listed with their message on hover; non-verbose ones
		// are hidden; the first locked one is shown as a teaser and ends the loop. E.g. levels 5,
		// 10, 20 at level 12 list 5 and 10, then show 20 as next.
		for (Notification notification: notifications) {
			if (notification.getLevel() > level) {
				String title = "&7&oNext: ("+notification.title+") at "+skill.readableName()+" &l"+notification.getLevel();
				builder.append(" \u2551  ").append(StringUtil.colorize(title)+"\n");
				break;
			}
			if (!notification.isVerbose()) {
				continue;
			}
			builder.append(ChatColor.GREEN+" \u2551  "+notification.getTitle());
			ComponentBuilder hover = new ComponentBuilder("");
			List<String> text = StringUtil.splitToLength("&7 \u2551  "+Messages.secondary, notification.getMessage(), " ", 50);
			for (String s: StringUtil.colorize(text)) {
				hover.append(s+"\n");
			}
			builder.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hover.create()));
			// Resetting format here keeps each notification's hover off the following lines.
			builder.append("\n", ComponentBuilder.FormatRetention.NONE);
		}

		// The colour applies to the last appended component, the closing frame.
		builder.append(Skills.FRAME_END+"\n").color(ChatColor.YELLOW);
		p.spigot().sendMessage(builder.create());
	}

	private List<String> getCurrentStats(int forlevel) {
		List<String> list = Lists.newArrayList();
		for (StatProvider stat: statProviders) {
			stat.addCurrentStatistics(forlevel, list);
		}
		return list;
	}

	private String buildExpBar(int startxp, float curxp, int targetxp) {
		int count = 35;
		// Fills 35 segments proportionally, clamped below at 0: start 100, current 150, target 200
		// gives round(17.5) = 18 filled and 17 empty.
		int blue = Math.round(Math.max(0F, count*(curxp-startxp)/(targetxp-startxp) ));
		return StringUtil.colorize("&3["+"&b&m"+StringUtils.repeat('=', blue)+"&7&m"+StringUtils.repeat('-', count-blue)+"&r&3]");
	}

}
