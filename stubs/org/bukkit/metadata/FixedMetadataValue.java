/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {

    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    @Override
    public int asInt() {
        // Text gives 0 here; Spigot parses it, so "5" gives 5 there.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public long asLong() {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    @Override
    public Plugin getOwningPlugin() {
        return owningPlugin;
    }
}
