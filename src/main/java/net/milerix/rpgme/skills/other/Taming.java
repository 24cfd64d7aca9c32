/*
 * Grants Taming experience for taming, breeding and building or curing mobs, and for horse riding
 * distance, and lets higher levels breed twins or triplets and ride faster horses. Breeding and
 * building spawns credit the nearest player within 8 blocks. Mounting a horse stores the rider's
 * horse-distance statistic and the horse's own speed, then raises the horse's speed; dismounting
 * pays for the distance ridden since and puts the stored speed back, so the two handlers work as a
 * pair keyed by the rider. An optional golden lasso feature is started from the constructor.
 */
package net.milerix.rpgme.skills.other;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.skills.taming.GoldenLasso;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;
import net.minecraft.server.v1_8_R3.GenericAttributes;

import nl.pririren.effect.ParticleEffect;
import nl.pririren.nms.NMS;
import nl.pririren.util.CoreUtil;
import nl.pririren.util.Maths;
import nl.pririren.util.Scaler;
import nl.pririren.util.StringUtil;

import org.bukkit.Statistic;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.spigotmc.event.entity.EntityMountEvent;

public class Taming extends Skill{
	/**
	 * Taming level at which twin breeding starts and its notification is shown.
	 */
	private static final int TWINS_UNLOCK = 5;
	/**
	 * Player UUID to the horse-distance statistic in centimetres at the moment of mounting.
	 */
	private final Map<UUID, Integer> rideMap = Maps.newHashMap();
	private final Scaler twinChance;
	private final Scaler horseSpeed = new Scaler(0, 1D, 100, 4D);
	private final boolean twins;
	private final Map<Player, Float> speedMap = Maps.newHashMap();

	public Taming(SkillType skill){
		super(skill);
		twins = getConfig().getBoolean("Twins.enabled", true);
		if(twins){
			// The configured chance is made non-negative and capped at 1, then kept as a
			// percentage: 0.4 becomes 40.
			double chance = Math.min(1, Math.abs(getConfig().getDouble("Twins.chance", 0.4)));
			twinChance = new Scaler(-5, 0D, 100, chance * 100);
			addNotification(TWINS_UNLOCK, "✪", "Twins", "Every animal you breed now has a chance to produce twins, or even triplets! The chance this will occur will increase as you level up.");
		}else{
			twinChance = null;
		}
		if(getConfig().getBoolean("Golden Lasoo.enabled", true)){
			new GoldenLasso(this).enable();
		}
	}

	@SuppressWarnings("boxing")
	@Override
	public void addCurrentStatistics(int forlevel, List<String> list){
		list.add("Mount speed:x" + horseSpeed.readableScale(forlevel));
		if(twins){
			list.add("Twins chance:" + StringUtil.readableDecimal(twinChance.scale(forlevel)) + "%");
			// Triplets are a tenth of the twin chance, matching the one-in-ten roll in onBreed.
			list.add("Triplets chance:" + StringUtil.readableDecimal(twinChance.scale(forlevel) / 10) + "%");
		}
	}

	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onTame(EntityTameEvent e){
		plugin.players.addExp((Player)e.getOwner(), SkillType.TAMING, ExpTables.getTameExp(e.getEntityType()));
	}

	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onBreed(CreatureSpawnEvent e){
		switch(e.getSpawnReason()){
			case BUILD_SNOWMAN:
			case BUILD_IRONGOLEM:
			case BREEDING:
			case CURED:
				// No player within 8 blocks means no experience and no twins.
				Player responsible = NMS.util.getNearestPlayer(e.getLocation(), 8);
				if(responsible != null){
					int xp = ExpTables.getBreedExp(e.getEntityType());
					// Only real breeding can give twins; golems, snowmen and cured mobs just pay
					// experience.
					if(e.getSpawnReason() == CreatureSpawnEvent.SpawnReason.BREEDING && twins){
						int level = getLevel(responsible);
						if(level >= TWINS_UNLOCK && twinChance.isRandomChance(level)){
							// One extra animal normally, two (triplets) when a 1 in 10 roll hits.
							int amount = CoreUtil.random.nextInt(10) == 0 ? 2 : 1;
							// Each extra baby pays the base experience again: a base of 5 becomes
							// 10 for twins and 15 for triplets.
							xp += xp * amount;
							for(int i = 0; i < amount; i++){
								Entity ent = e.getEntity().getWorld().spawnEntity(e.getLocation(), e.getEntityType());
								((Ageable)ent).setBaby();
								ParticleEffect.HEART.display(0.3f, 0.2f, 0.3f, 1f, 10, ent.getLocation().add(0, 2, 0), 16);
								GameSound.TREASURE.play(ent.getLocation());
							}
						}
					}
					plugin.players.addExp(responsible, SkillType.TAMING, xp);
				}
				break;
			default:
				break;
		}
	}

	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onMount(EntityMountEvent e){
		if(e.getEntityType() == EntityType.PLAYER && e.getMount().getType() == EntityType.HORSE){
			Player p = (Player)e.getEntity();
			rideMap.put(p.getUniqueId(), p.getStatistic(Statistic.HORSE_ONE_CM));
			float speed = p.getWalkSpeed();
			// The horse's own speed, given back on dismount.
			speedMap.put(p, (float)((CraftLivingEntity)e.getMount()).getHandle().getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).getValue());
			// The horse gets the rider's walk speed times the level factor, held between 0.2 and
			// 1; a walk speed of 0.2 with a factor of 4 gives 0.8.
			NMS.util.setMovementSpeed(e.getMount(), Maths.clamp(speed * horseSpeed.scale(getLevel(p)), 0.2, 1));
		}
	}

	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onDismount(VehicleExitEvent e){
		if(e.getExited().getType() == EntityType.PLAYER && e.getVehicle().getType() == EntityType.HORSE){
			Player p = (Player)e.getExited();
			Integer distance = rideMap.remove(p.getUniqueId());
			if(distance != null){
				// Centimetres ridden since mounting.
				long dif = p.getStatistic(Statistic.HORSE_ONE_CM) - distance;
				// Pays 0.25 experience per 1000 cm, truncated: 10000 cm gives 2.5, paid as 2.
				int xp = (int)((double)dif / 1000 * 0.25);
				plugin.players.addExp(p, SkillType.TAMING, xp);
			}
			Float speed;
			// Falls back to a speed of 0.2 when no speed was stored at mount time.
			speed = (speed = speedMap.remove(p)) != null ? speed : 0.2f;
			NMS.util.setMovementSpeed(e.getVehicle(), speed);
		}
	}

}
