/* Stand-in for the Factions plugin (see README, "stubs/"): a player's record and faction. */
package com.massivecraft.factions.entity;

import com.massivecraft.factions.Rel;
import com.massivecraft.massivecore.ps.PS;

public class MPlayer {

    private Faction faction;

    /** The record of the player whose position this is. */
    public static MPlayer get(PS ps) {
        return MPlayerColl.get().get(ps.getPlayer());
    }

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }

    /** Neutral while either player has no faction. */
    public Rel getRelationTo(MPlayer other) {
        if (faction == null || other.faction == null)
            return Rel.NEUTRAL;
        return faction.getRelationTo(other.faction);
    }
}
