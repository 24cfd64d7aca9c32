/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): what a plugin.yml says. */
package org.bukkit.plugin;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final String name, version, main, description;
    /** Permission name to its "default" value (true, false, op or not op). */
    final Map<String, String> permissionDefaults = new HashMap<>();

    public PluginDescriptionFile(Reader reader) throws IOException {
        Map<?, ?> yaml = new Yaml().load(reader);
        name = string(yaml.get("name"));
        version = string(yaml.get("version"));
        main = string(yaml.get("main"));
        description = string(yaml.get("description"));
        if (name == null || version == null || main == null)
            throw new IOException("plugin.yml needs name, version and main");
        if (yaml.get("permissions") instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) yaml.get("permissions")).entrySet()) {
                Object def = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("default") : null;
                permissionDefaults.put(e.getKey().toString().toLowerCase(), def == null ? "op" : def.toString());
            }
    }

    private static String string(Object value) {
        return value == null ? null : value.toString();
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

    public String getFullName() {
        return name + " v" + version;
    }

    /** The "default" of a permission that this plugin declares, or null. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission.toLowerCase());
    }
}
