package nl.pririren.plugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Updates the plugin's config.yml to the version of the bundled default config.
 *
 * @param <P> The {@link JavaPlugin} extension, main class of the plugin.
 */
public class CoreConfiguration<P extends JavaPlugin> {
    /** The configuration key, specifying the version of the configuration file. */
    private static final String KEY = "Configuration Version";
    /** Plugin main class. */
    public final P plugin;

    /**
     * Create a new CoreConfiguration, to update the default plugin config.
     *
     * @param plugin Main class of the plugin.
     */
    public CoreConfiguration(final P plugin) {
        this.plugin = plugin;
    }

    /**
     * Updates the current config.yml if the version of the bundled config.yml is higher than the current config version.
     *
     * @throws IOException When the config cannot be read or written.
     */
    private void updateCurrentConfig() throws IOException {
        final File config = new File(plugin.getDataFolder(), "config.yml");

        // Current config does not exist. Create one.
        if (!config.exists()) {
            plugin.saveDefaultConfig();
            return;
        }

        final InputStreamReader input = new InputStreamReader(plugin.getResource("config.yml"));
        final FileConfiguration newest = YamlConfiguration.loadConfiguration(input);
        final FileConfiguration current = plugin.getConfig();

        // getInt yields 0 when the key is missing. A config without a version key therefore counts
        // as version 0 and is updated whenever the bundled version is positive.
        final int newestVersion = newest.getInt(KEY);
        final int currentVersion = current.getInt(KEY);

        // Bundled config version is higher than current config version. Update current config.
        if (newestVersion > currentVersion) {
            // Set newest config with the old values.
            for (final Map.Entry<String, Object> e : current.getValues(true).entrySet()) {
                // Existing values overwrite the bundled defaults, including keys the bundled
                // config no longer has. Keys found only in the bundled config keep their defaults.
                // This also copies the old version number, which is why KEY is set again
                // afterwards.
                newest.set(e.getKey(), e.getValue());
            }

            // Update config version.
            newest.set(KEY, newestVersion);

            // Truncate the current config, then write the updated one.
            new FileWriter(config, false).close();
            newest.save(config);
            final BufferedReader reader = new BufferedReader(input);

            // Reads the remaining lines without processing them.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            }
            reader.close();
        }
    }
}
