/* Stand-in for the Factions plugin (see README, "stubs/"): the records of the players, made when
 * first asked for. */
package com.massivecraft.factions.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.massivecraft.factions.Factions;

import org.bukkit.entity.Player;

public class MPlayerColl {

    private final Map<UUID, MPlayer> players = new HashMap<>();

    public static MPlayerColl get() {
        return Factions.get().players;
    }

    public MPlayer get(Player player) {
        return get(player.getUniqueId());
    }

    MPlayer get(UUID player) {
        return players.computeIfAbsent(player, id -> new MPlayer());
    }
}
