package nl.pririren.util.cooldown;

import org.bukkit.entity.Player;

public interface Cooldown extends Cleanable
{
    /**
     * Checks if the player currently has a cooldown running for the implementations
     * representation of cooldowns.
     *
     * @param player The player.
     * @return If the player is currently on cooldown.
     */
    boolean isOnCooldown(Player player);

    void add(Player player);

    /**
     * Overload of add that takes an explicit length in milliseconds.
     */
    void add(Player player, long millis);

    boolean remove(Player player);

    long getMillisRemaining(Player player);
}
