package nl.pririren.plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A simple class to hold default config, datafiles and other configs.
 *
 * @param <P> The {@link JavaPlugin} extension, main class of the plugin.
 */
public abstract class CoreConfig<P extends JavaPlugin> {
    /** Plugin main class */
    public final P plugin;

    private Map<String, FileConfiguration> configs;
    private YamlFile data;
    public FileConfiguration config;

    public CoreConfig(final P plugin) {
        this.configs = new HashMap<>();
        this.plugin = plugin;
    }

    /**
     * Registers Bukkit's default config.
     */
    public void registerDefault() {
        plugin.saveDefaultConfig();
        config = plugin.getConfig();
    }

    /**
     * Register a non-default config to be loaded.<br>
     * Example: config_block_types.yml
     *
     * @param files Names of the configs to be registered.
     */
    public void register(final String... files) {
        for (final String name : files) {
            // This only reserves the name. The map holds null for it until reload() loads the
            // file, so getConfig returns null before then. Registering a name twice keeps one
            // entry.
            configs.put(name, null);
        }
    }

    /**
     * Register a new YAML datafile.
     *
     * @param name Name of the file to registered, including extension.
     */
    public void registerDataFile(final String name) {
        data = new YamlFile(getFile(name));
    }

    /**
     * Get a non-default config.<br>
     * Example: getConfig("block_types.yml")
     *
     * @param name Name of the config to get.
     * @return The {@link FileConfiguration} specified by the name.
     */
    public FileConfiguration getConfig(final String name) {
        return configs.get(name);
    }

    /**
     * Gets the registered datafile.
     *
     * @return The YAML datafile, as long as one has been registered through {@link #registerDataFile(java.lang.String)}.
     * @throws IllegalStateException Is thrown if no datafile has been registered.
     */
    public YamlFile getData() {
        if (data != null) return data;

        throw new IllegalStateException("No datafile has been registered.");
    }

    /**
     * Reloads all the default and non-default configs. Missing non-default configs are saved from the plugin's resources. The YAML datafile will also be
     * loaded, but is not created automatically by this method.
     */
    public void reload() {
        // Reload all configs
        for (final Map.Entry<String, FileConfiguration> e : configs.entrySet()) {
            final File cfg = getFile(e.getKey());

            if (!cfg.exists()) {
                // The bundled copy is written only when the file is missing, so edits on disk are
                // kept.
                plugin.saveResource(e.getKey(), false);
            }

            // Replacing the value through the entry changes no keys, so it is allowed while
            // iterating.
            e.setValue(YamlConfiguration.loadConfiguration(cfg));
        }

        if (data != null) {
            // The datafile is only read when one was registered; reload never creates it.
            data.read();
        }

        // Update default config
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }

    /**
     * Saves all the default and non-default configs and datafile. If the datafile has not been registered, it shall not be saved.
     */
    public void saveAll() {
        plugin.saveConfig();

        for (final Map.Entry<String, FileConfiguration> e : configs.entrySet()) {
            save(e.getKey());
        }

        if (data != null) {
            data.write();
        }
    }

    /**
     * Saves a non-default config. The file will be overwritten should it already exist.
     *
     * @param name The name of the config to save.
     */
    public void save(final String name) {
        try {
            // The name must have been registered and loaded by reload(); otherwise the map yields
            // null for it.
            configs.get(name).save(getFile(name));
        } catch (final IOException e) {
            plugin.getLogger().severe("IO EXCEPTION! Could not save " + name + ". Data has been lost. Caused by: " + e.getMessage());
        }
    }

    /**
     * Get a non-default config {@link File} object from the plugin's data folder.
     *
     * @param name Name of the file to fetch.
     * @return A {@link File} object contained in the plugin's data folder.
     */
    public File getFile(final String name) {
        // The name may include subfolders, e.g. "lang/en.yml" resolves inside the data folder.
        return new File(plugin.getDataFolder().toString() + File.separator + name);
    }

    /**
     * Copies the {@link InputStream} to a {@link File}.
     *
     * @param in The {@link InputStream} to be copied.
     * @param file The {@link File} to copy to.
     */
    public static void copyInputStreamToFile(final InputStream in, final File file) {
        OutputStream out = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening the output stream truncates an existing file, so the copy replaces its
            // contents.
            out = new FileOutputStream(file);
            final byte[] buf = new byte[1024];
            int len;

            // read returns -1 at the end of the stream; data is copied in chunks of up to 1024
            // bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // This also closes the caller's input stream. If the output was never opened, out
                // is null and the resulting NullPointerException is ignored.
                in.close();
                out.close();
            } catch (final NullPointerException ignore) {
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }
}
