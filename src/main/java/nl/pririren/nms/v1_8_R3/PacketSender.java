/*
 * Sends client-side effects to one player by building packets and writing them directly to that
 * player's connection: arm swing, action-bar text, title timing, title and subtitle text, and a
 * world-border effect. Every text method runs its input through escapeJson before placing it
 * inside JSON for ChatSerializer. Title timing and title text go out in separate packets, so a
 * caller sets them with separate calls. The class keeps no state.
 */
package nl.pririren.nms.v1_8_R3;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.IChatBaseComponent.ChatSerializer;
import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayOutAnimation;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle.EnumTitleAction;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldBorder;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldBorder.EnumWorldBorderAction;
import net.minecraft.server.v1_8_R3.WorldBorder;
import nl.pririren.nms.INMS;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class PacketSender implements INMS.IPacketSender {

	@Override
	public void doArmSwing(Player player) {
		// The same handle serves as the animated entity and as the owner of the connection the
		// packet goes out on.
		Packet swing = new PacketPlayOutAnimation(((CraftPlayer) player).getHandle(), 0);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(swing);
	}
	
	@Override
	public void sendToActionbar(Player player, String message) {
		// Single-quoted JSON is used here, so escapeJson must also escape single quotes, e.g.
		// don't becomes don\'t.
		IChatBaseComponent component = ChatSerializer.a("{'text': '" + escapeJson(message) + "'}");
		
		PacketPlayOutChat packet = new PacketPlayOutChat(component, (byte)2);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public void sendTitleLenght(Player player, int inTicks, int staysFor, int outTicks) {
		// The three values go into one timing packet unchanged; by their names they count ticks
		// for fade-in, stay and fade-out.
		PacketPlayOutTitle title = new PacketPlayOutTitle(inTicks, staysFor, outTicks);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(title);
	}
	
	@Override
	public void sendTitle(Player player, String text) {
		// Title and subtitle text use double-quoted JSON; escapeJson escapes both quote kinds, so
		// the same helper serves both styles.
		IChatBaseComponent icbc = ChatSerializer.a("{\"text\": \"" + escapeJson(text) + "\"}");
        PacketPlayOutTitle packet = new PacketPlayOutTitle(EnumTitleAction.TITLE, icbc);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public void sendSubtitle(Player player, String text) {
		IChatBaseComponent icbc = ChatSerializer.a("{\"text\": \"" + escapeJson(text) + "\"}");
        PacketPlayOutTitle packet = new PacketPlayOutTitle(EnumTitleAction.SUBTITLE, icbc);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public void setWorldborderEffect(Player player, int value) {
		PacketPlayOutWorldBorder border;
		
		// Any positive value turns the effect on; zero or less turns it off.
		if (value > 0) {
			WorldBorder worldBorder = new WorldBorder();
			// A new border object is built for the packet instead of the world's own, so the
			// world's real border is left unchanged; it moves from size 500 to 499.99 over the
			// given time.
			worldBorder.transitionSizeBetween(500, 499.99, 31558278);
	    	border = new PacketPlayOutWorldBorder(worldBorder, EnumWorldBorderAction.INITIALIZE);
		}
    	
    	else {
    		// Sends the world's own border with INITIALIZE so the player's border matches the
    		// world again.
    		border = new PacketPlayOutWorldBorder(((CraftPlayer) player).getHandle().getWorld().getWorldBorder(), EnumWorldBorderAction.INITIALIZE);
    	}
		
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(border);
	}

	// Escapes text for use inside a quoted JSON string.
	private static String escapeJson(String text) {
		// Backslashes are replaced first so the escapes added for quotes are not escaped a second
		// time.
		return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}
}
