/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
