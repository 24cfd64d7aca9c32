package net.milerix.rpgme;

import org.bukkit.event.Listener;

/**
 * Represents a listener class which should be enabled on demand.
 */
public interface Module extends Listener {

    /**
     * Enables this module
     */
    public void enable();

}
