/*
 * Renames each damaged living entity other than a player so its name shows the health it will have
 * after the hit. The damage handler works out that health and passes it to the builder that the
 * "Mob Spawning.healthbar" setting picks on each event: hearts, a number with the mob's level, or
 * a fixed-length bar. A setting that matches none of these leaves names as they are.
 */
package net.milerix.rpgme.modules.mobdificulty;

import java.util.Locale;

import net.milerix.rpgme.RPGme;

import nl.pririren.Module;
import nl.pririren.plugin.Listener;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;

/**
 * A damaged mob's name shows its health as "Mob Spawning.healthbar" names it: hearts, stats (with
 * its level) or a bar.
 */
public class Healthbars extends Listener<RPGme> implements Module {

	private final String levelDisplay = ChatColor.WHITE + "\u2694" + " " + ChatColor.RED + ChatColor.BOLD;
	/** The number of lines in a full bar. */
	private static final int BAR_LENGTH = 20;

	public Healthbars(RPGme plugin) {
		super(plugin);
	}

	@Override
	public void enable() {
		registerListeners();
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void onDamage(EntityDamageEvent e) {
		if (e.getEntityType() != EntityType.PLAYER && e.getEntity() instanceof LivingEntity) {
			LivingEntity mob = (LivingEntity) e.getEntity();
			// The event comes before health drops, so the final damage is taken off here; the
			// floor at 0 keeps a killing blow from showing negative health.
			double health = Math.max(0, mob.getHealth() - e.getFinalDamage());
			String name = buildName(mob, health);
			if (name != null)
				mob.setCustomName(name);
		}
	}

	private String buildName(LivingEntity e, double health) {
		// Matched without regard to case; the empty default falls to the default case, so nothing
		// shows until the setting is made.
		switch (plugin.getConfig().getString("Mob Spawning.healthbar", "").toLowerCase(Locale.ENGLISH)) {
		case "hearts":
			return buildHearts(e, health);
		case "stats":
			return buildStats(e, health);
		case "bar":
			return buildBar(e, health);
		default:
			return null;
		}
	}

	private String buildHearts(LivingEntity e, double health) {
		// One heart per two points of max health, at most 10: a mob with 6 max health gets 3.
		int length = (int) Math.min(e.getMaxHealth() / 2, 10);
		// E.g. 5 of 20 health over 10 hearts rounds 2.5 up to 3 filled hearts.
		int hearts = (int) Math.round(health / e.getMaxHealth() * length);
		return ChatColor.DARK_RED + StringUtils.repeat("\u2764", hearts) + ChatColor.GRAY
				+ StringUtils.repeat("\u2764", length - hearts);
	}

	private String buildStats(LivingEntity e, double health) {
		// Thresholds are in health points: 1.5 shows red, 9 yellow, 10 green.
		ChatColor c = (health < 2) ? ChatColor.RED : (health < 10) ? ChatColor.YELLOW : ChatColor.GREEN;
		StringBuilder builder = new StringBuilder().append(ChatColor.DARK_RED).append("\u2764").append(c).append(' ')
				.append((int) Math.ceil(health)).append(ChatColor.GRAY).append('/').append((int) Math.ceil(e.getMaxHealth()));
		int level = 0;
		// Only metadata set by this plugin counts; where several values match, the last one wins.
		for (MetadataValue value : e.getMetadata("CombatLevel")) {
			if (value.getOwningPlugin().equals(plugin)) {
				level = value.asInt();
			}
		}
		if (level > 0) {
			builder.append(' ').append(levelDisplay).append(level);
		}
		return builder.toString();
	}

	private String buildBar(LivingEntity e, double health) {
		// E.g. 5 of 20 health gives 5 green lines of 20.
		int filled = (int) Math.round(health / e.getMaxHealth() * BAR_LENGTH);
		return ChatColor.GREEN + StringUtils.repeat("|", filled) + ChatColor.DARK_GRAY
				+ StringUtils.repeat("|", BAR_LENGTH - filled);
	}
}
