/*
 * Empty JavaPlugin subclass with no members of its own.
 */
package nl.pririren;

import org.bukkit.plugin.java.JavaPlugin;

public class DummyPlugin extends JavaPlugin {
    
}
