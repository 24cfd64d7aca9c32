/* Stand-in for the Factions plugin (see README, "stubs/"): how a player stands to a faction. */
package com.massivecraft.factions;

public enum Rel {
    MEMBER, ALLY, NEUTRAL, ENEMY
}
