/*
 * On natural spawns of hostile or nether mobs, this finds the nearest player within 100 blocks and
 * rolls a combat level near that player's. It stores that level as "CombatLevel" metadata and
 * equips the mob with an outfit whose health and speed grow with the level. When any non-player
 * living entity takes damage, its custom name is rebuilt as a health bar, in the hearts or stats
 * style chosen in config. Both styles write into one shared StringBuilder, which setDisplayName
 * flushes and clears after each use. Listeners are registered only when an NMS hook exists.
 */
package net.milerix.rpgme.modules.mobdificulty;

import net.milerix.rpgme.Module;
import net.milerix.rpgme.RPGme;

import nl.pririren.nms.NMS;
import nl.pririren.plugin.Listener;
import nl.pririren.util.CoreUtil;
import nl.pririren.util.EntityTypes;
import nl.pririren.util.Scaler;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

/**
 * Scales the strength of spawning hostile mobs to the level of the nearest
 * player.
 */
public class MonsterSpawns extends Listener<RPGme> implements Module {
	
	private final String levelDisplay = ChatColor.WHITE + "\u2694" + " " + ChatColor.RED + ChatColor.BOLD;
	private final Outfits equipment;
	/**
	 * A reused buffer: buildHearts or buildStats append to it, and setDisplayName empties it again
	 * after setting the name.
	 */
	private final StringBuilder builder = new StringBuilder();
	private final Scaler movementSpeed;
	private final Scaler healthScale;
	private final int targetLevel;
	
	public MonsterSpawns(RPGme plugin) {
		super(plugin);
		this.equipment = new Outfits(plugin);
		// Defaults to 200 when the key is absent; both Scalers take it as their third argument.
		this.targetLevel = plugin.getConfig().getInt("Mob Spawning.target level", 200);
		this.movementSpeed = new Scaler(1, 0.17, targetLevel, 0.4);
		this.healthScale = new Scaler(1, 0.6, targetLevel, 5);
	}
	
	@Override
	public void enable() {
		if (NMS.isHooked()) {
			registerListeners();
		}
		else {
			plugin.getLogger().warning("Module 'Mob Spawning' could not be enabled because no NMS hook is establishced.");
		}
	}
	
	@EventHandler
	public void onSpawn(CreatureSpawnEvent e) {
		if (e.getSpawnReason() != CreatureSpawnEvent.SpawnReason.NATURAL)
			return;
		if (!shouldAlter(e.getEntity()))
			return;
		Player closest = NMS.util.getNearestPlayer(e.getLocation(), 100);
		if (closest == null)
			return;
		
		int playerLevel = plugin.players.get(closest).getSkillSet().getCombatLevel();
		// nextInt(15) - 6 spans -6 to +8, so a player at level 10 gives mobs of level 4 to 18, and
		// a player at level 2 gives 0 to 10 after clamping at zero.
		int mobLevel = Math.max(0, CoreUtil.random.nextInt(15) - 6 + playerLevel);
		// buildStats reads this value back, counting only entries owned by this plugin.
		e.getEntity().setMetadata("CombatLevel", new FixedMetadataValue(plugin, mobLevel));
		
		Outfits.EntityOutfit outfit = equipment.getArmoredOutfit(mobLevel);
		// The mob's base max health is multiplied by the level-dependent factor.
		outfit.setHealth(e.getEntity().getMaxHealth() * healthScale.scale(mobLevel));
		outfit.setSpeed(movementSpeed.scale(mobLevel));
		// Skeletons are given a bow so they keep a ranged weapon when the outfit is applied.
		if (e.getEntityType() == EntityType.SKELETON) {
			outfit.equipWithWeapon(e.getEntity(), new ItemStack(Material.BOW));
		}
		else {
			outfit.equip(e.getEntity());
		}
	}
	
	private boolean shouldAlter(Entity e) {
		return EntityTypes.isHostile(e) || EntityTypes.isNetherMob(e);
	}
	
	/**
	 * MONITOR with ignoreCancelled runs last and only for damage that goes through, so the final
	 * damage read here is what the mob actually takes.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void onDamage(EntityDamageEvent e) {
		if (e.getEntityType() != EntityType.PLAYER && e.getEntity() instanceof LivingEntity) {
			LivingEntity mob = (LivingEntity) e.getEntity();
			// The event fires before the health drops, so the damage is subtracted here, and the
			// result is floored at zero for killing blows.
			double newhealth = Math.max(0, mob.getHealth() - e.getFinalDamage());
			setDisplayName(mob, newhealth);
		}
	}
	
	private void setDisplayName(LivingEntity e, double health) {
		// Any value other than "hearts" or "stats" leaves the buffer empty, so the name is not
		// changed.
		String type = plugin.getConfig().getString("Mob Spawning.healthbar", "");
		switch (type) {
		case ("hearts"):
			buildHearts(e, health);
			break;
		case ("stats"):
			buildStats(e, health);
			break;
		default:
			break;
		}
		if (builder.length() > 0) {
			e.setCustomName(builder.toString());
			builder.setLength(0);
		}
	}
	
	private void buildHearts(LivingEntity e, double health) {
		// Half the max health, capped at 10: a mob with 8 max health shows 4 hearts, and one with
		// 40 shows 10.
		int length = (int) Math.min(e.getMaxHealth() / 2, 10);
		// E.g. 5 of 20 health over 10 hearts rounds 2.5 up to 3 filled hearts.
		int hearts = (int) Math.round(health / e.getMaxHealth() * length);
		builder.append(ChatColor.DARK_RED).append(StringUtils.repeat("\u2764", hearts)).append(ChatColor.GRAY)
				.append(StringUtils.repeat("\u2764", length - hearts));
	}
	
	private void buildStats(LivingEntity e, double health) {
		// Below 2 health the number shows red, below 10 yellow, and green otherwise.
		ChatColor c = (health < 2) ? ChatColor.RED : (health < 10) ? ChatColor.YELLOW : ChatColor.GREEN;
		builder.append(ChatColor.DARK_RED).append("\u2764").append(c.toString() + " ").append(Math.ceil(health))
				.append(ChatColor.GRAY).append('/').append(Math.ceil(e.getMaxHealth()));
		int level = 0;
		// If more than one entry is owned by this plugin, the last one wins; if none is found, the
		// level stays 0 and is left out of the name.
		for (MetadataValue value : e.getMetadata("CombatLevel")) {
			if (value.getOwningPlugin().equals(plugin)) {
				level = value.asInt();
			}
		}
		if (level > 0) {
			builder.append(' ').append(levelDisplay).append(level);
		}
	}
	
}
