/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): a section of a configuration. */
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    Map<String, Object> getValues(boolean deep);

    boolean contains(String path);

    String getCurrentPath();

    Configuration getRoot();

    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    ConfigurationSection createSection(String path, Map<?, ?> map);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    double getDouble(String path);

    double getDouble(String path, double def);

    long getLong(String path, long def);

    List<?> getList(String path);

    List<String> getStringList(String path);

    ItemStack getItemStack(String path);

    boolean isItemStack(String path);

    ConfigurationSection getConfigurationSection(String path);
}
