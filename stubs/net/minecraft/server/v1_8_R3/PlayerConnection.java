/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"): a player's
 * connection. The text of chat, action bar and title packets sent to it reaches the player as a
 * received line. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class PlayerConnection {

    private final CraftPlayer player;

    public PlayerConnection(CraftPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        IChatBaseComponent text = packet instanceof PacketPlayOutChat ? ((PacketPlayOutChat) packet).component
                : packet instanceof PacketPlayOutTitle ? ((PacketPlayOutTitle) packet).component : null;
        if (text != null)
            player.receive(text.getText());
    }
}
