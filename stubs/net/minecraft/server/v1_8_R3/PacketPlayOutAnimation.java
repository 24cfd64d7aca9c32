/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutAnimation implements Packet {

    final Entity entity;
    final int animation;

    public PacketPlayOutAnimation(Entity entity, int animation) {
        this.entity = entity;
        this.animation = animation;
    }
}
