/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): a configuration kept in memory. */
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection implements Configuration {

    protected Configuration defaults;

    public MemoryConfiguration() {
    }

    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    @Override
    public Configuration getDefaults() {
        return defaults;
    }
}
