/* Stand-in for the MassiveCore library of the Factions plugin (see README, "stubs/"): a position,
 * its chunk and, for a player's position, the player. */
package com.massivecraft.massivecore.ps;

import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public final class PS {

    private final Chunk chunk;
    private final UUID player;

    private PS(Chunk chunk, UUID player) {
        this.chunk = chunk;
        this.player = player;
    }

    public static PS valueOf(Player player) {
        return new PS(player.getLocation().getChunk(), player.getUniqueId());
    }

    public static PS valueOf(Block block) {
        return new PS(block.getChunk(), null);
    }

    public UUID getPlayer() {
        return player;
    }

    /** The world and the chunk's coordinates. */
    public String getChunkKey() {
        return chunk.getWorld().getName() + ":" + chunk.getX() + ":" + chunk.getZ();
    }
}
