/*
 * Carries the loaded RPGPlayer along with the Bukkit player taken from it. Bukkit finds listeners
 * through the static getHandlerList, and getHandlers returns that same shared list.
 */
package net.milerix.rpgme.events;

import net.milerix.rpgme.player.RPGPlayer;

import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * A player's RPGme data has been loaded after joining.
 */
public class RPGPlayerJoinEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();
    private final RPGPlayer player;

    public RPGPlayerJoinEvent(RPGPlayer player) {
        // The player must not be null, because its Bukkit player is read here.
        super(player.getPlayer());
        this.player = player;
    }

    public RPGPlayer getRPGPlayer() {
        return player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
