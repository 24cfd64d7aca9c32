/*
 * Groups the version-specific server interfaces under one holder class: item tags, packet sending,
 * entity and world utilities, and storage files. NMS fills its static fields with implementations
 * of the first three; INBTStorageFile is not among them.
 */
package nl.pririren.nms;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class INMS {
	
	/**
	 * Item-tag operations keyed by string; the add methods and remove return an ItemStack instead
	 * of void.
	 */
	public static interface IItemTag {
		
		public ItemStack addSimpleTag(ItemStack item, String key);
		
		public ItemStack addStringTag(ItemStack item, String key, String value);
		
		public ItemStack addIntegerTag(ItemStack item, String key, int value);
		
		public ItemStack addIntegerArrayTag(ItemStack item, String key, int[] value);
		
		public ItemStack addFloatTag(ItemStack item, String key, float value);
		
		public boolean hasTag(ItemStack item, String key);
		
		public String getString(ItemStack item, String key);
		
		public int getInteger(ItemStack item, String key);
		
		public int[] getIntegerArray(ItemStack item, String key);
		
		public float getFloat(ItemStack item, String key);
		
		public ItemStack remove(ItemStack item, String key);
	}
	
	/**
	 * Player-facing packet effects; sendTitleLenght takes the fadein, length and fadeout timings
	 * separately from the title and subtitle text calls.
	 */
	public static interface IPacketSender {

		public void doArmSwing(Player player);
		
		public void sendToActionbar(Player player, String message);
		
		public void sendTitleLenght(Player player, int fadein, int length, int fadeout);
		
		public void sendTitle(Player player, String title);
		
		public void sendSubtitle(Player player, String subtitle);
		
		public void setWorldborderEffect(Player player, int value);
	}
	
	/**
	 * Entity and world helpers; the two getNearestPlayer overloads take either a Location or a
	 * world with x, y, z coordinates, plus a range.
	 */
	public static interface INMSUtil {
		
		public Player getNearestPlayer(Location loc, double range);
		
		public Player getNearestPlayer(World world, double x, double y, double z, double range);
		
		public void setAbsorptionHearts(LivingEntity entity, float extra);
		
		public float getAbsorptionHearts(LivingEntity entity);
		
		public void setInvisible(Entity entity, boolean value);
		
		public void setMovementSpeed(Entity entity, double value);
		
		public boolean isFromMobspawner(Entity entity);
		
		public boolean canPickup(Arrow arrow);
		
		public void setCanPickup(Arrow arrow, boolean value);
	}
	
	/**
	 * Key-value storage with typed getters and setters, plus read and save as separate calls for
	 * loading and persisting the whole store.
	 */
	public static interface INBTStorageFile {
		
		public boolean hasKey(String key);
		
		public void remove(String key);
		
		public boolean getBoolean(String key);
		
		public double getDouble(String key);
		
		public float getFloat(String key);
		
		public int getInt(String key);
		
		public int[] getIntArray(String key);
		
		public String getString(String key);
		
		public void setBoolean(String key, boolean value);
		
		public void setDouble(String key, double value);
		
		public void setFloat(String key, float value);
		
		public void setInt(String key, int value);
		
		public void setIntArray(String key, int[] value);
		
		public void setString(String key, String value);
		
		public void setStringList(String key, Collection<String> value);
		
		public List<String> getStringList(String key);
		
		public Set<String> getKeys();
		
		public void clear();
		
		public void read();
		
		public void save();
	}
}
