/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the constants that the plugin names. */
package org.bukkit;

public enum TreeType {
    TREE, BIG_TREE, REDWOOD, TALL_REDWOOD, BIRCH, JUNGLE, SMALL_JUNGLE, ACACIA, DARK_OAK, RED_MUSHROOM, BROWN_MUSHROOM
}
