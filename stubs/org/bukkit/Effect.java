/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the constants that the plugin names. */
package org.bukkit;

public enum Effect {
    CLOUD, COLOURED_DUST, CRIT, ENDER_SIGNAL, EXPLOSION, EXPLOSION_LARGE, FIREWORKS_SPARK, FLAME, HAPPY_VILLAGER, HEART,
    INSTANT_SPELL, LARGE_SMOKE, PORTAL, POTION_BREAK, POTION_SWIRL, WITCH_MAGIC
}
