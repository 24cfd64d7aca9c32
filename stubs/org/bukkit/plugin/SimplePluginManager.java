/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the loaded plugins and the event bus. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    /** Adds a loaded plugin; the server enables it later. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(), plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name.toLowerCase());
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    /** The "default" that a loaded plugin gives a permission, or null. */
    public String getPermissionDefault(String permission) {
        for (Plugin plugin : plugins.values()) {
            String def = plugin.getDescription().getPermissionDefault(permission);
            if (def != null)
                return def;
        }
        return null;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled())
            throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new HashSet<>();
        for (Method method : listener.getClass().getMethods())
            methods.add(method);
        for (Method method : listener.getClass().getDeclaredMethods())
            methods.add(method);
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            // A handler with a bad signature is skipped without a word; Spigot logs it as an
            // invalid EventHandler signature.
            if (handler == null || method.isBridge() || method.isSynthetic() || method.getParameterTypes().length != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                continue;
            method.setAccessible(true);
            getHandlerList(method.getParameterTypes()[0]).register(new HandlerList.RegisteredListener(listener, plugin, method, handler));
        }
    }

    private static HandlerList getHandlerList(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Event.class; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalPluginAccessException("Unable to find handler list for event " + clazz.getName());
    }

    @Override
    public void callEvent(Event event) {
        // No thread check or lock here; Spigot throws IllegalStateException for an asynchronous
        // event fired on the main thread and fires synchronous ones under a lock.
        event.getHandlers().call(event);
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled())
            return;
        Bukkit.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            // Spigot logs this too, but it leaves the plugin enabled and fires a
            // PluginEnableEvent, which this stub never fires.
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), t);
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled())
            return;
        Bukkit.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
        }
        Bukkit.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
    }
}
