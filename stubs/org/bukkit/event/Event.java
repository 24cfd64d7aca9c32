/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.event;

public abstract class Event {

    /**
     * Bukkit exposes this flag through isAsynchronous, which the stub lacks.
     */
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean async) {
        this.async = async;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
