package net.milerix.rpgme.skills;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;

/**
 * Stores the configuration of a skill. 
 *
 */
public class SkillConfiguration {
	public final ConfigurationSection config;
	public final double expMultiplier;
	/**
	 * Creates a new skill configuration from a configuration section. If the section is null, an empty section will be created instead.
	 * @param section the configuration section of this skill, may be null
	 */
	public SkillConfiguration(ConfigurationSection section) {
		this.config = section == null?new MemoryConfiguration():section;
		// Read once, so later section edits don't change it; a missing key gives 1.0.
		this.expMultiplier = config.getDouble("exp gain", 1.0);
	}
	
	/**
	 * Returns whether or not this skill has been enabled in the configuration.
	 * @return <code>true</code> if this skill is enabled, <code>false</code> otherwise. 
	 */
	public boolean isEnabled(){
		// A missing key, or a null section, leaves the skill enabled.
		return config.getBoolean("enabled", true);
	}
}
