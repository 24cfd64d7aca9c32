/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): YAML through the real SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options);
    }

    @Override
    public String saveToString() {
        String dump = map.isEmpty() ? "" : yaml().dump(toMap(this));
        String header = options().header();
        if (header == null || !options().copyHeader())
            return dump;
        return "# " + header.replace("\n", "\n# ") + "\n\n" + dump;
    }

    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : section.getValues(false).entrySet()) {
            Object value = e.getValue();
            result.put(e.getKey(), value instanceof ConfigurationSection ? toMap((ConfigurationSection) value) : value);
        }
        return result;
    }

    @Override
    public void loadFromString(String contents) throws IOException {
        // Unlike Bukkit, this stub does not read the leading comment lines of contents into
        // options().header().
        Object loaded;
        try {
            // Plain SnakeYAML is used, so a map keyed with "==" stays a section on load. Bukkit
            // turns such a map back into its serializable object, such as an ItemStack.
            loaded = yaml().load(contents);
        } catch (RuntimeException e) {
            throw new IOException("Invalid YAML: " + e.getMessage(), e);
        }
        map.clear();
        if (loaded instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) loaded).entrySet())
                set(String.valueOf(e.getKey()), e.getValue());
        else if (loaded != null)
            throw new IOException("Top level is not a map.");
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists())
                config.load(file);
        } catch (IOException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
