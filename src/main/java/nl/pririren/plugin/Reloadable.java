package nl.pririren.plugin;

import org.bukkit.configuration.ConfigurationSection;

/**
 * This interface should be implemented to make the implementer easily reloadable.
 *
 */
public interface Reloadable {
    /**
     * Default reload method, meant for uniformity.
     *
     * @param config The config specifically for this object.
     */
    public void loadConfig(final ConfigurationSection config);
}
