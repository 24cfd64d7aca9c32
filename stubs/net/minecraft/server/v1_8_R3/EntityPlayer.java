/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class EntityPlayer extends EntityHuman {

    public final PlayerConnection playerConnection;

    public EntityPlayer(CraftPlayer bukkitEntity) {
        super(bukkitEntity);
        this.playerConnection = new PlayerConnection(bukkitEntity);
    }
}
