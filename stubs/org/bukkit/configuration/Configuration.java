/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): a root section with defaults. */
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {

    void setDefaults(Configuration defaults);

    Configuration getDefaults();
}
