/*
 * Loads the plugin's messages.properties into a resource bundle and serves colorized, optionally
 * formatted strings by key. reload reads the data-folder file as the main bundle and sets the
 * plugin's default file as its parent, so keys missing from the user file fall back to the
 * defaults; it then derives the primary and secondary theme colors from two keys. The remaining
 * helpers build keys from skill or class names and render the exp bar and cooldown text. No
 * message can be looked up before the first reload sets the bundle.
 */
package net.milerix.rpgme;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.nms.NMS;
import nl.pririren.plugin.VersionedConfiguration;
import nl.pririren.util.StringUtil;
import nl.pririren.util.TimeUtil;
import nl.pririren.util.cooldown.Cooldown;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messages {
	
	/**
	 * Replaced on each reload and null until the first one.
	 */
	private static MessagesResourceBundle bundle;
	public static ChatColor primary;
	public static ChatColor secondary;
	public static net.md_5.bungee.api.ChatColor bungeePrimary;
	public static net.md_5.bungee.api.ChatColor bungeeSecondary;

	private Messages() {}

	/**
	 * Exists to make setParent callable from reload, since ResourceBundle declares it protected;
	 * this is how the defaults get attached as the parent.
	 */
	public static class MessagesResourceBundle extends PropertyResourceBundle {

		public MessagesResourceBundle(InputStream stream) throws IOException {
			super(stream);
		}
		public MessagesResourceBundle(Reader reader) throws IOException {
			super(reader);
		}
		@Override
		protected void setParent(ResourceBundle parent) {
			super.setParent(parent);
		}
	}

	public static void reload(Plugin plugin, VersionedConfiguration.InputStreamProvider stream, File file) {
		// Passes '=' where reloadConfig passes ':' for config.yml, matching properties key/value
		// syntax.
		File updatedFile = VersionedConfiguration.updateFile(plugin.getDescription().getVersion(),
				plugin.getLogger(), stream, file, '=');
		// Both streams are closed by try-with-resources; on an IOException the trace is printed
		// and the color step below still runs.
		try(Reader reader = new FileReader(updatedFile); InputStream defaults = stream.getNewStream()) {
			bundle = new MessagesResourceBundle(reader);
			bundle.setParent(new PropertyResourceBundle(defaults));
		} catch(IOException e) {
			e.printStackTrace();
		}

		try {
			// Only the first character of each value is used as a color code; an empty value or a
			// null bundle lands in the catch and sets all four colors to white.
			char primaryCode = Messages.getMessage("color_primary").charAt(0), secondaryCode = Messages.getMessage("color_secondary").charAt(0);
			primary = ChatColor.getByChar(primaryCode);
			secondary = ChatColor.getByChar(secondaryCode);
			bungeePrimary = net.md_5.bungee.api.ChatColor.getByChar(primaryCode);
			bungeeSecondary = net.md_5.bungee.api.ChatColor.getByChar(secondaryCode);
		} catch(NullPointerException | IndexOutOfBoundsException e) {
			primary = secondary = ChatColor.WHITE;
			bungeePrimary = bungeeSecondary = net.md_5.bungee.api.ChatColor.WHITE;
		}
	}

	public static String getMessage(String key) {
		try {
			// ResourceBundle.getString checks the parent defaults before throwing; a key found in
			// neither returns a placeholder instead of an exception.
			return StringUtil.colorize(bundle.getString(key));
		} catch(MissingResourceException ignored) {
			return "<unknown message>";
		}
	}

	public static String getMessage(String key, Object... args) {
		String msg = getMessage(key);
		try {
			// A pattern MessageFormat cannot parse is returned unformatted rather than failing the
			// caller.
			return MessageFormat.format(msg, args);
		} catch(IllegalArgumentException ignored) { // Invalid format
			return msg;
		}
	}

	public static String getSkillDescription(SkillType skill) {
		// The key is the constant name in lower case with a prefix, e.g. a constant named FOO
		// gives "description_foo".
		return getMessage("description_" + skill.name().toLowerCase(Locale.ENGLISH));
	}

	public static String getSkillURL(SkillType skill) {
		return getMessage("url_" + skill.name().toLowerCase(Locale.ENGLISH));
	}

	public static String getNotification(Class<?> owner, String id) {
		// The id is appended with no separator: owner class Foo and id 2 give the key
		// "notification_foo2".
		String key = "notification_" + owner.getSimpleName().toLowerCase(Locale.ENGLISH) + id;
		return getMessage(key);
	}

	public static String getNotification(Class<?> owner, int id) {
		return getNotification(owner, String.valueOf(id));
	}

	public static String getNotification(Class<?> owner, String id, Object... args) {
		String key = "notification_" + owner.getSimpleName().toLowerCase(Locale.ENGLISH) + id;
		return getMessage(key, args);
	}

	public static String getNotification(Class<?> owner, int id, Object... args) {
		return getNotification(owner, String.valueOf(id), args);
	}

	public static void sendToActionBar(Player p, String message) {
		if(NMS.isHooked())
			NMS.packets.sendToActionbar(p, message);
		else
			p.sendMessage(message);
	}

	public static String buildExpBar(String skillDisplayname, int currentLvl, float newexp) {
		StringBuilder builder = new StringBuilder();

		int start = ExpTables.xpForLevel(currentLvl);
		int end = ExpTables.xpForLevel(currentLvl + 1);
		String template = getMessage("exp_bar"), cha = getMessage("exp_bar_char");
		builder.append(template.substring(0, template.indexOf(cha))).append(ChatColor.GREEN.toString());
		int count = StringUtils.countMatches(template, cha);

		// Works like Message.sendExpBar, but the float exp is rounded up first (154.2 counts as
		// 155), and the text is returned instead of sent.
		int green = Math.max(0, count * ((int) Math.ceil(newexp) - start) / (end - start));
		builder.append(StringUtils.repeat(cha, green)).append(ChatColor.GRAY.toString()).append(StringUtils.repeat(cha, count - green));
		builder.append(template.substring(template.indexOf(cha) + count));
		return MessageFormat.format(builder.toString(), skillDisplayname);
	}

	public static String buildCooldownMessage(Cooldown cooldown, Player player) {
		return buildCooldownMessage(cooldown.getMillisRemaining(player));
	}
	
	/**
	 * @param millis - Milliseconds remaining on a cooldown.
	 * @deprecated
	 *
	 * Use {@link Messages#buildCooldownMessage(Cooldown, Player)}
	 */
	@Deprecated
	public static String buildCooldownMessage(long millis) {
		// Milliseconds are truncated to whole seconds before being formatted, so 59,999 ms shows
		// as 59 seconds.
		String time = TimeUtil.readableAsMinuteFormat((int) (millis / 1000));
		return Messages.getMessage("err_oncooldown", time);
	}
}
