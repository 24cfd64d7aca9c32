/* Stand-in for the Factions plugin (see README, "stubs/"): a permission in a faction's land. */
package com.massivecraft.factions.entity;

public class MPerm {

    private static final MPerm BUILD = new MPerm();

    /** Building: only the faction's own members may build in its land. */
    public static MPerm getPermBuild() {
        return BUILD;
    }

    public boolean has(MPlayer player, Faction faction, boolean verbose) {
        return player.getFaction() == faction;
    }
}
