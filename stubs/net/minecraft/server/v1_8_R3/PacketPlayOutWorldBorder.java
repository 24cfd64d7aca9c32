/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutWorldBorder implements Packet {

    final WorldBorder border;
    final EnumWorldBorderAction action;

    public PacketPlayOutWorldBorder(WorldBorder border, EnumWorldBorderAction action) {
        this.border = border;
        this.action = action;
    }

    public enum EnumWorldBorderAction {
        SET_SIZE, LERP_SIZE, SET_CENTER, INITIALIZE, SET_WARNING_TIME, SET_WARNING_BLOCKS
    }
}
