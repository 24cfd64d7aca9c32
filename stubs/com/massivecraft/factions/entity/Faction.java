/* Stand-in for the Factions plugin (see README, "stubs/"): a faction and its relations to others,
 * which hold for both sides. */
package com.massivecraft.factions.entity;

import java.util.HashMap;
import java.util.Map;

import com.massivecraft.factions.Rel;

public class Faction {

    private final Map<Faction, Rel> relations = new HashMap<>();

    public void setRelation(Faction other, Rel rel) {
        relations.put(other, rel);
        other.relations.put(this, rel);
    }

    public Rel getRelationTo(Faction other) {
        if (other == this)
            return Rel.MEMBER;
        Rel rel = relations.get(other);
        return rel == null ? Rel.NEUTRAL : rel;
    }
}
