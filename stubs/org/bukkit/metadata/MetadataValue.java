/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

    int asInt();

    long asLong();

    Plugin getOwningPlugin();
}
