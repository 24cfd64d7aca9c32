package nl.pririren.plugin;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base of a plugin's main class: its version, its files in the data folder and its bundled
 * resources.
 */
public abstract class CorePlugin extends JavaPlugin {

    /**
     * @return The version from plugin.yml.
     */
    public String getVersion() {
        return getDescription().getVersion();
    }

    /**
     * @param name Name of a file in the data folder, subfolders included.
     * @return The file in the plugin's data folder.
     */
    public File getFile(final String name) {
        return new File(getDataFolder(), name);
    }

    /**
     * @param folder Folder inside the data folder.
     * @param name Name of the file in that folder.
     * @return The file in that folder of the plugin's data folder.
     */
    public File getFile(final String folder, final String name) {
        return new File(new File(getDataFolder(), folder), name);
    }

    /**
     * @param resource Name of a resource bundled with the plugin.
     * @return A provider that opens the resource anew on every call.
     */
    public VersionedConfiguration.InputStreamProvider getProvider(final String resource) {
        return () -> getResource(resource);
    }
}
