package nl.pririren.nms.v1_8_R1;

import net.minecraft.server.v1_8_R1.ChatSerializer;
import net.minecraft.server.v1_8_R1.EntityHuman;
import net.minecraft.server.v1_8_R1.IChatBaseComponent;
import net.minecraft.server.v1_8_R1.PacketPlayOutChat;
import nl.pririren.nms.INMS;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class NMSUtil implements INMS.INMSUtil {

	@Override
	public Player getNearestPlayer(Location location, double range) {
		return getNearestPlayer(location.getWorld(), location.getX(), location.getY(), location.getZ(), range);
	}
	
	@Override
	public Player getNearestPlayer(World world, double x, double y, double z, double range) {
		// The cast requires a CraftBukkit world. Null means no player was found within range.
		EntityHuman entityHuman = ((CraftWorld)world).getHandle().findNearbyPlayer(x, y, z, range);
		
		if (entityHuman != null) {
			return (Player) entityHuman.getBukkitEntity();
		}
		
		return null;
	}
	
	public void sendToActionbar(Player p, String message) {
		// The text is wrapped in single quotes, so escapeJson must escape single quotes as well as
		// double ones.
		IChatBaseComponent component = ChatSerializer.a("{'text': '" + escapeJson(message) + "'}");
		
		// Position 2 shows the message above the hotbar instead of in chat.
		PacketPlayOutChat packet = new PacketPlayOutChat(component, (byte)2);
		
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
    }

	// Not implemented for this server version.
	@Override
	public void setMovementSpeed(Entity entity, double speed) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setAbsorptionHearts(Player player, float hearts) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isFromMobspawner(Entity entity) {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getAbsorptionHearts(Player player) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setInvisible(Entity entity, boolean invisible) {
		throw new UnsupportedOperationException();
	}

	// Escapes text for use inside a quoted JSON string.
	private static String escapeJson(String text) {
		// Backslashes are escaped first, so the backslashes added for quotes are not doubled. A
		// null message becomes the text "null". Example: it's becomes it\'s.
		return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}
}
