/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;

public class EntityArrow extends Entity {

    /** 1 when a player may pick the arrow up. */
    public int fromPlayer;

    public EntityArrow(CraftEntity bukkitEntity) {
        super(bukkitEntity);
    }
}
