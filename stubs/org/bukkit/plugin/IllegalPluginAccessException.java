/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IllegalPluginAccessException(String message) {
        super(message);
    }
}
