package nl.pririren.util.cooldown;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class VariableCooldown extends SimpleCooldown {

	/**
	 * Creates a VariableCooldown without a default duration. Needs adds with
	 * durations.
	 * 
	 * @param plugin
	 */
	public VariableCooldown(Plugin plugin) {
		// A negative duration marks that no default is set, so add(Player) throws.
		super(plugin, -1);
	}

	/**
	 * Creates a VariableCooldown with a default duration.
	 * 
	 * @param plugin
	 * @param defaultdur
	 */
	public VariableCooldown(Plugin plugin, long defaultdur) {
		super(plugin, defaultdur);
	}

	@Override
	public void add(Player p) {
		if (this.duration < 0)
			throw new IllegalStateException("No default duration has been set. Either use Simplecooldown or supply a duration.");
		super.add(p);
	}

	public void add(Player p, long duration) {
		// Stores the absolute expiry time and replaces any earlier entry for the player.
		this.map.put(p.getUniqueId(), System.currentTimeMillis() + duration);
	}
}
