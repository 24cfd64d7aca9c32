/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    FileConfiguration getConfig();

    InputStream getResource(String name);

    void saveConfig();

    void saveDefaultConfig();

    void saveResource(String path, boolean replace);

    void reloadConfig();

    Server getServer();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
