/*
 * Fallback implementation of the item-tag, packet and utility interfaces, used when the server
 * version has no dedicated handler. Calls fall into three groups: the item-tag methods and the
 * lookups that must return a player or a number throw UnsupportedOperationException, the packet
 * and setter methods do nothing, and the two boolean checks return false. Callers can test
 * NMS.isHooked() first to avoid the exceptions.
 */
package nl.pririren.nms;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DefaultHandler implements INMS.INMSUtil, INMS.IPacketSender, INMS.IItemTag {

	private static final String ITEMTAG_ERROR = "Cannot use item tags with unsupported server version.";
	private static final String ERROR = "Method not available with unsupported server version.";
	
	/**
	 * Every item-tag method, reads and writes alike, throws, so no tag data is ever stored here.
	 */
	@Override
	public ItemStack addSimpleTag(ItemStack item, String key) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public ItemStack addStringTag(ItemStack item, String key, String value) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public ItemStack addIntegerTag(ItemStack item, String key, int value) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public ItemStack addIntegerArrayTag(ItemStack item, String key, int[] value) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public ItemStack addFloatTag(ItemStack item, String key, float value) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public boolean hasTag(ItemStack item, String key) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public String getString(ItemStack item, String key) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public int getInteger(ItemStack item, String key) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public int[] getIntegerArray(ItemStack item, String key) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public float getFloat(ItemStack item, String key) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	@Override
	public ItemStack remove(ItemStack item, String key) {
		throw new UnsupportedOperationException(ITEMTAG_ERROR);
	}

	/**
	 * The packet methods are empty, so titles, action-bar text, arm swings and border effects are
	 * silently dropped rather than failing the caller.
	 */
	@Override
	public void doArmSwing(Player player) {
	}

	@Override
	public void sendToActionbar(Player player, String message) {
	}

	@Override
	public void sendTitleLenght(Player player, int fadein, int length, int fadeout) {
	}

	@Override
	public void sendTitle(Player player, String title) {
	}

	@Override
	public void sendSubtitle(Player player, String subtitle) {
	}

	@Override
	public void setWorldborderEffect(Player player, int value) {
	}

	/**
	 * Throws instead of returning null, so a caller cannot mistake the missing feature for no
	 * player in range.
	 */
	@Override
	public Player getNearestPlayer(Location loc, double range) {
		throw new UnsupportedOperationException(ERROR);
	}

	@Override
	public Player getNearestPlayer(World world, double x, double y, double z, double range) {
		throw new UnsupportedOperationException(ERROR);
	}

	/**
	 * Silently ignored, while the matching getter below throws.
	 */
	@Override
	public void setAbsorptionHearts(LivingEntity entity, float extra) {
	}

	@Override
	public float getAbsorptionHearts(LivingEntity entity) {
		throw new UnsupportedOperationException(ERROR);
	}

	@Override
	public void setInvisible(Entity entity, boolean value) {
	}

	@Override
	public void setMovementSpeed(Entity entity, double value) {
	}

	/**
	 * Returns false rather than throwing, so checks on spawner origin and arrow pickup simply
	 * report no.
	 */
	@Override
	public boolean isFromMobspawner(Entity entity) {
		return false;
	}

	@Override
	public boolean canPickup(Arrow arrow) {
		return false;
	}

	@Override
	public void setCanPickup(Arrow arrow, boolean value) {
	}
}
