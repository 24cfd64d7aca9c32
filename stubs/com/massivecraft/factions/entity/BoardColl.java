/* Stand-in for the Factions plugin (see README, "stubs/"): which faction claims each chunk. */
package com.massivecraft.factions.entity;

import java.util.HashMap;
import java.util.Map;

import com.massivecraft.factions.Factions;
import com.massivecraft.massivecore.ps.PS;

public class BoardColl {

    private final Map<String, Faction> claims = new HashMap<>();

    public static BoardColl get() {
        return Factions.get().board;
    }

    /** @return The faction that claims the chunk, or null for unclaimed land. */
    public Faction getFactionAt(PS ps) {
        return claims.get(ps.getChunkKey());
    }

    public void setFactionAt(PS ps, Faction faction) {
        claims.put(ps.getChunkKey(), faction);
    }
}
