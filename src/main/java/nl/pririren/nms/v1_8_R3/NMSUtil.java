/*
 * Wraps a few server-internal entity and player operations behind INMSUtil by casting Bukkit
 * objects to their CraftBukkit classes and working on the underlying handle. The Location overload
 * of getNearestPlayer unpacks its world and coordinates and delegates to the coordinate overload.
 * The action-bar method sends a chat packet built from escaped JSON text. Most other methods read
 * or set one field or attribute on the handle. Each argument must be a CraftBukkit-backed object,
 * or the casts throw ClassCastException.
 */
package nl.pririren.nms.v1_8_R3;

import net.minecraft.server.v1_8_R3.EntityArrow;
import net.minecraft.server.v1_8_R3.EntityHuman;
import net.minecraft.server.v1_8_R3.GenericAttributes;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.IChatBaseComponent.ChatSerializer;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import nl.pririren.nms.INMS;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class NMSUtil implements INMS.INMSUtil {

	@Override
	public Player getNearestPlayer(Location location, double range) {
		return getNearestPlayer(location.getWorld(), location.getX(), location.getY(), location.getZ(), range);
	}
	
	@Override
	public Player getNearestPlayer(World world, double x, double y, double z, double range) {
		// The search runs around the given point within range; when no player qualifies the result
		// is null and this method returns null too.
		EntityHuman entityHuman = ((CraftWorld)world).getHandle().findNearbyPlayer(x, y, z, range);
		
		if (entityHuman != null) {
			// The handle is typed as EntityHuman, so its Bukkit view is cast down to Player.
			return (Player) entityHuman.getBukkitEntity();
		}
		
		return null;
	}
	
	public void sendToActionbar(Player p, String message) {
		// escapeJson keeps a quote in the message from closing the single-quoted JSON string
		// early, e.g. it's becomes it\'s.
		IChatBaseComponent component = ChatSerializer.a("{'text': '" + escapeJson(message) + "'}");
		
		PacketPlayOutChat packet = new PacketPlayOutChat(component, (byte)2);
		
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
    }

	// Sets the base value of the entity's movement speed attribute.
	@Override
	public void setMovementSpeed(Entity entity, double speed) {
		((CraftLivingEntity) entity).getHandle().getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).setValue(speed);
	}

	@Override
	public void setAbsorptionHearts(LivingEntity entity, float hearts) {
		((CraftLivingEntity) entity).getHandle().setAbsorptionHearts(hearts);
	}

	@Override
	public boolean isFromMobspawner(Entity entity) {
		// Reads the flag straight from the handle; the Bukkit API has no call for it.
		return ((CraftEntity) entity).getHandle().fromMobSpawner;
	}

	@Override
	public float getAbsorptionHearts(LivingEntity entity) {
		return ((CraftLivingEntity) entity).getHandle().getAbsorptionHearts();
	}

	@Override
	public void setInvisible(Entity entity, boolean invisible) {
		((CraftEntity) entity).getHandle().setInvisible(invisible);
	}

	@Override
	public boolean canPickup(Arrow arrow) {
		// Only the exact value 1 counts as pickable; any other stored value reads as false.
		return ((EntityArrow) ((CraftEntity) arrow).getHandle()).fromPlayer == 1;
	}

	@Override
	public void setCanPickup(Arrow arrow, boolean value) {
		((EntityArrow) ((CraftEntity) arrow).getHandle()).fromPlayer = value ? 1 : 0;
	}

	// Escapes text for use inside a quoted JSON string.
	private static String escapeJson(String text) {
		// String.valueOf turns null into "null". Backslashes are doubled first so the backslashes
		// added for quotes are not doubled again, e.g. a"b becomes a\"b and not a\\"b.
		return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}
}
