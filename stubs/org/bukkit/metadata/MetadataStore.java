/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the metadata of one object, one value
 * per key and plugin. */
package org.bukkit.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class MetadataStore implements Metadatable {

    private final Map<String, Map<Plugin, MetadataValue>> map = new HashMap<>();

    @Override
    public void setMetadata(String key, MetadataValue value) {
        // A null value throws a NullPointerException here, and a null owning plugin is stored as a
        // key; Bukkit rejects both with an IllegalArgumentException.
        map.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(value.getOwningPlugin(), value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        Map<Plugin, MetadataValue> values = map.get(key);
        return values == null ? new ArrayList<>() : new ArrayList<>(values.values());
    }

    @Override
    public boolean hasMetadata(String key) {
        Map<Plugin, MetadataValue> values = map.get(key);
        return values != null && !values.isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        Map<Plugin, MetadataValue> values = map.get(key);
        if (values != null)
            values.remove(owningPlugin);
    }
}
