/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the handlers of one event class, in
 * priority order. */
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {

    private static final List<HandlerList> all = new ArrayList<>();

    /** One @EventHandler method of one listener. */
    public static class RegisteredListener {
        final Listener listener;
        final Plugin plugin;
        final Method method;
        final EventHandler handler;

        public RegisteredListener(Listener listener, Plugin plugin, Method method, EventHandler handler) {
            this.listener = listener;
            this.plugin = plugin;
            this.method = method;
            this.handler = handler;
        }
    }

    private final List<RegisteredListener> handlers = new ArrayList<>();

    public HandlerList() {
        synchronized (all) {
            all.add(this);
        }
    }

    /**
     * Bukkit throws IllegalStateException when the same registered listener is added twice; this
     * stub keeps both copies, so that handler runs twice for each event.
     */
    public synchronized void register(RegisteredListener listener) {
        handlers.add(listener);
        handlers.sort(Comparator.comparing(l -> l.handler.priority()));
    }

    public synchronized void unregister(Listener listener) {
        handlers.removeIf(l -> l.listener == listener);
    }

    public synchronized void unregister(Plugin plugin) {
        handlers.removeIf(l -> l.plugin == plugin);
    }

    public static void unregisterAll(Listener listener) {
        synchronized (all) {
            for (HandlerList list : all)
                list.unregister(listener);
        }
    }

    public static void unregisterAll(Plugin plugin) {
        synchronized (all) {
            for (HandlerList list : all)
                list.unregister(plugin);
        }
    }

    /** Calls every handler whose parameter accepts the event; a handler's exception is logged. */
    public void call(Event event) {
        List<RegisteredListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(handlers);
        }
        // Bukkit's PluginManager.callEvent also refuses an event fired on the wrong thread for its
        // async flag; this stub never checks the thread.
        for (RegisteredListener l : copy) {
            if (!l.plugin.isEnabled() || !l.method.getParameterTypes()[0].isInstance(event))
                continue;
            if (l.handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                continue;
            try {
                l.method.invoke(l.listener, event);
            } catch (InvocationTargetException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + l.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
