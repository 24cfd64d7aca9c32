/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): what a plugin.yml says. */
package org.bukkit.plugin;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {

    private final String name, version, main, description;
    /** Permission name to its "default" value (true, false, op or not op). */
    final Map<String, String> permissionDefaults = new HashMap<>();

    public PluginDescriptionFile(Reader reader) throws IOException {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.load(reader);
        name = yaml.getString("name");
        version = yaml.getString("version");
        main = yaml.getString("main");
        description = yaml.getString("description");
        if (name == null || version == null || main == null)
            throw new IOException("plugin.yml needs name, version and main");
        ConfigurationSection permissions = yaml.getConfigurationSection("permissions");
        if (permissions != null)
            for (String permission : permissions.getKeys(false))
                permissionDefaults.put(permission.toLowerCase(), permissions.getString(permission + ".default", "op"));
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    /** The "default" of a permission that this plugin declares, or null. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission.toLowerCase());
    }
}
