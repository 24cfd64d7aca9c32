/*
 * Awards taming experience and applies level-based perks through Bukkit event listeners for taming
 * an animal, for breeding or building creatures near a player, and for riding horses. Mounting
 * records the rider's horse distance statistic and the horse's current movement speed, then boosts
 * the horse. Dismounting reads both values back to pay distance experience and restore the speed,
 * so the two handlers share rideMap and speedMap and work as a pair. Breeding may spawn extra
 * babies once the level reaches TWINS_UNLOCK, and the constructor registers the Golden Lasso
 * listener when it is configured.
 */
package net.milerix.rpgme.skills.taming;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.GameSound;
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

public class Taming extends Skill {

	private static final int TWINS_UNLOCK = 5;

	/**
	 * Holds the rider's HORSE_ONE_CM statistic at mount time, keyed by player UUID, and onDismount
	 * removes the entry.
	 */
	private final Map<UUID, Integer> rideMap = Maps.newHashMap();
	private final Scaler twinChance;
	private final Scaler horseSpeed;
	private final boolean twins;

	/**
	 * Holds the horse's movement speed from before the boost, keyed by the riding Player object
	 * rather than the UUID.
	 */
	private final Map<Player, Float> speedMap = Maps.newHashMap();
	
	public Taming(SkillType skill) {
		super(skill);

		horseSpeed = new Scaler(0, 1, 100, 4);

		twins = getConfig().getBoolean("Twins.enabled", true);
		if (twins) {
			// The configured chance is made non-negative and capped at 1, so -0.4 becomes 0.4 and
			// 1.5 becomes 1, then it is multiplied by 100 to give the percentage ceiling.
			double chance = Math.min(1, Math.abs(getConfig().getDouble("Twins.chance", 0.4)));
			twinChance = new Scaler(-5, 0, 100, chance * 100);
			addNotification(TWINS_UNLOCK, "✪", "Twins",
					"Every animal you breed now has a chance to produce twins, or even triplets! The chance this will occur will increase as you level up.");
		} else {
			twinChance = null;
		}

		// The Golden Lasso listener exists only while this option is on, and it defaults to true.
		if (getConfig().getBoolean("Golden Lasoo.enabled", true)) {
			plugin.register(new GoldenLasso(this));
		}

	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		list.add("Mount speed:x" + horseSpeed.readableScale(forlevel));
		if (twins) {
			list.add("Twins chance:" + StringUtil.readableDecimal(twinChance.scale(forlevel)) + "%");
			// Triplets are shown at a tenth of the twins chance because, once twins trigger,
			// onBreed picks two extra babies on a 1-in-10 roll.
			list.add("Triplets chance:" + StringUtil.readableDecimal(twinChance.scale(forlevel) / 10) + "%");
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onTame(EntityTameEvent e) {
		if (e.getOwner() instanceof Player) {
			if (isEnabled((Player) e.getOwner())) {
				plugin.players.addExp((Player) e.getOwner(), SkillType.TAMING, ExpTables.getTameExp(e.getEntityType()));
			}
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBreed(CreatureSpawnEvent e) {
		switch (e.getSpawnReason()) {
		case BUILD_SNOWMAN:
		case BUILD_IRONGOLEM:
		case BREEDING:
		case CURED:
			// The nearest player within 8 blocks of the spawn gets the credit, and with nobody in
			// range no experience is given.
			Player responsible = NMS.util.getNearestPlayer(e.getLocation(), 8);
			if (responsible != null) {
				if (!isEnabled(responsible))
					return;
				int xp = ExpTables.getBreedExp(e.getEntityType());
				// Extra babies come only from breeding, and twinChance is non-null here because
				// twins is checked first.
				if (e.getSpawnReason() == CreatureSpawnEvent.SpawnReason.BREEDING && twins) {
					final int level = getLevel(responsible);
					if (level >= TWINS_UNLOCK && twinChance.isRandomChance(level)) {
						int amount = (CoreUtil.random.nextInt(10) == 0) ? 2 : 1;
						// Each extra baby adds the base experience again, so a base of 10 gives 20
						// for twins and 30 for triplets.
						xp = xp + xp * amount;
						for (int i = 0 ; i < amount ; i++) {
							Entity ent = e.getEntity().getWorld().spawnEntity(e.getLocation(), e.getEntityType());
							((Ageable) ent).setBaby();
							ParticleEffect.HEART.display(0.3f, 0.2f, 0.3f, 1, 10, ent.getLocation().add(0, 2, 0), 16);
							GameSound.TREASURE.play(ent.getLocation());
						}
					}
				}
				plugin.players.addExp(responsible, SkillType.TAMING, xp);
			}
		// Spawn reasons that earn nothing land here, and the rewarding cases also fall through to
		// it, which only breaks.
		default:
			break;
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onMount(EntityMountEvent e) {
		if (e.getEntityType() == EntityType.PLAYER && e.getMount().getType() == EntityType.HORSE) {
			Player p = (Player) e.getEntity();
			if (!isEnabled(p))
				return;
			rideMap.put(p.getUniqueId(), p.getStatistic(Statistic.HORSE_ONE_CM));
			float speed = p.getWalkSpeed();
			// The horse's own speed is saved so that dismounting gives it back.
			speedMap.put(p, (float) ((CraftLivingEntity) e.getMount()).getHandle().getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).getValue());
			// The horse's new speed is the player's walk speed times the level scale, kept within
			// 0.2 to 1.
			NMS.util.setMovementSpeed(e.getMount(), Maths.clamp(speed * horseSpeed.scale(getLevel(p)), 0.2, 1));
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onDismount(VehicleExitEvent e) {
		if (e.getExited().getType() == EntityType.PLAYER && e.getVehicle().getType() == EntityType.HORSE) {
			Player p = (Player) e.getExited();
			if (!isEnabled(p))
				return;
			// With no entry, for example when the ride began while the skill was disabled for this
			// player, no distance experience is paid.
			Integer distance = rideMap.remove(p.getUniqueId());
			if (distance != null) {
				long dif = p.getStatistic(Statistic.HORSE_ONE_CM) - distance;
				// Distance in centimetres earns a quarter point per 1000 cm, truncated, so 40000
				// cm gives 10 xp and 3999 cm gives 0.
				int xp = (int) ((dif / 1000D) * .25);
				plugin.players.addExp(p, SkillType.TAMING, xp);
			}
			// The horse is set back to its own speed from mounting, or 0.2 if none was saved.
			Float speed = speedMap.remove(p);
			if (speed != null)
				NMS.util.setMovementSpeed(e.getVehicle(), speed);
			else
				NMS.util.setMovementSpeed(e.getVehicle(), 0.2f);
		}
	}
}
