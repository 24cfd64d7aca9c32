package nl.pririren.plugin;

import org.bukkit.event.HandlerList;

/**
 * A Bukkit listener that belongs to a plugin and registers itself with it.
 *
 * @param <P> The main class of the plugin.
 */
public abstract class Listener<P extends CorePlugin> implements org.bukkit.event.Listener {

    /** Plugin main class */
    public final P plugin;

    public Listener(final P plugin) {
        this.plugin = plugin;
    }

    /**
     * Registers this object's event handlers with the plugin.
     */
    public void registerListeners() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Removes this object's event handlers, whichever events they listen to.
     */
    public void unregisterListeners() {
        HandlerList.unregisterAll(this);
    }
}
