/*
 * Spawns a mob of the given type riding an invisible, gravity-free armor stand and drives it with
 * a repeating task. Subclasses read the task's run counter to decide when to rescan for targets
 * and when to fire. A rescan sorts nearby living entities by squared distance and tries them
 * nearest first until target() accepts one. target() stores the choice in the target field and
 * also sets it as the creature's target. Firing reuses that field until the target turns invalid
 * or leaves sight, and death or the end of the lifetime calls disable to tear everything down.
 */
package net.milerix.rpgme.skills.summoning.ability;

import com.google.common.collect.Maps;

import java.util.TreeMap;

import net.milerix.rpgme.integration.PlayerRelation;
import net.milerix.rpgme.integration.PluginIntegration;
import net.milerix.rpgme.skills.summoning.Summoning;

import nl.pririren.util.EntityTypes;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public abstract class EntityTurret extends SummoningAbility {

	protected final ArmorStand stand;
	protected final LivingEntity entity;
	protected final int range, lifetime;
	protected LivingEntity target;

	protected final Task task;

	public EntityTurret(Summoning skill, Player owner, Location loc, int range, int lifetime, long period, Class<? extends LivingEntity> turretType) {
		super(skill, owner, loc);
		this.range = range;
		// Lifetime is taken in seconds at 20 ticks each and turned into a number of task runs: a
		// blaze with 60 and period 6 gets 60*20/6 = 200 runs.
		this.lifetime = (int) (lifetime * 20 / (double) period);

		entity = loc.getWorld().spawn(loc, turretType);
		// Ageable mobs are made babies and locked at that age, so they stay small on the stand.
		if (entity instanceof Ageable) {
			((Ageable) entity).setBaby();
			((Ageable) entity).setAgeLock(true);
		}
		// This marker lets target() and the subclasses' damage handlers skip every turret mob.
		entity.setMetadata("summoning.entityturret", new FixedMetadataValue(plugin, true));
		entity.setMaxHealth(100);

		stand = loc.getWorld().spawn(loc, ArmorStand.class);
		stand.setVisible(false);
		// Riding the stand, which has gravity turned off, keeps the mob fixed at the placed
		// location.
		stand.setPassenger(entity);
		stand.setGravity(false);

		task = new Task();
		task.start(period);
	}

	@Override
	public void disable() {
		// Tears down the listeners, both entities and the timer, then clears the block at the
		// turret's location.
		unregisterListeners();
		entity.remove();
		stand.remove();
		task.cancel();
		location.getBlock().setType(Material.AIR);
	}

	/**
	 * Reused by each rescan and cleared after it. Keys are squared distances, so the first entry
	 * is the nearest; two entities at exactly equal distance share a key, and only the last one
	 * put is kept.
	 */
	final TreeMap<Double, LivingEntity> cachedMap = Maps.newTreeMap();

	private void update() {
		// The box reaches range blocks sideways and 10 blocks up and down, and it includes the
		// turret's own stand, which target() rejects.
		for (Entity e : entity.getNearbyEntities(range, 10, range)) {
			if (e instanceof LivingEntity) {
				cachedMap.put(e.getLocation().distanceSquared(location), (LivingEntity) e);
			}
		}
		// With nothing in reach, the previous target, if any, is kept.
		if (cachedMap.isEmpty()) return;

		LivingEntity target = null;
		// Polls nearest first until target() accepts one or the map runs out. When none is
		// accepted, the field keeps its old value: the local variable shadows the field, and only
		// target() sets the field.
		do {
			target = cachedMap.pollFirstEntry().getValue();
		} while (!target(target) && !cachedMap.isEmpty());
		cachedMap.clear();
	}

	private void onShoot() {
		if (target != null) {
			// A dead, removed or hidden target is dropped and this run fires nothing; a later
			// rescan may pick a new one.
			if (!target.isValid() || !entity.hasLineOfSight(target)) {
				target = null;
				return;
			}

			// This eye-to-eye vector is not normalized; the subclasses normalize it themselves.
			Vector dir = target.getEyeLocation().subtract(entity.getEyeLocation()).toVector();
			doProjectileFire(dir);
		}
	}


	public abstract void doProjectileFire(Vector dir);

	/**
	 * Both hooks receive the task's run counter, which starts at 0, and each is asked once per
	 * run.
	 */
	public abstract boolean shouldFire(int i);

	public abstract boolean shouldUpdate(int i);

	/**
	 * Rejects armor stands, the owner, anything within 2 blocks of the turret (squared distance 4
	 * or less), other turret mobs, passive mobs, anything out of sight and the owner's teammates.
	 * On success the candidate becomes both the field target and the creature's target.
	 */
	private boolean target(LivingEntity target) {
		if (target.getType() == EntityType.ARMOR_STAND) return false;
		if (target.equals(owner)) return false;
		if (location.distanceSquared(target.getLocation()) <= 4) return false;
		if (target.hasMetadata("summoning.entityturret")) return false;
		if (EntityTypes.isPassive(target)) return false;
		if (!entity.hasLineOfSight(target)) return false;

		if (target.getType() == EntityType.PLAYER) {
			if (PluginIntegration.getInstance().getRelation(owner, (Player) target) == PlayerRelation.TEAM) return false;
		}

		this.target = target;
		((Creature) entity).setTarget(target);
		return true;
	}


	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onTarget(EntityTargetEvent e) {
		// Because && binds tighter than ||, this cancels any mob targeting this turret mob, and
		// also this mob targeting its owner.
		if (entity.equals(e.getTarget()) || entity.equals(e.getEntity()) && owner.equals(e.getTarget())) {
			e.setCancelled(true);
		} else if (owner.equals(e.getTarget())) {
			// A mob going for the owner within range (squared distance under 400 for range 20) is
			// offered to target(), which may still reject it.
			if (e.getEntity() instanceof LivingEntity && e.getEntity().getLocation().distanceSquared(location) < range * range) {
				target((LivingEntity) e.getEntity());
			}
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		// Keeps the block at the turret's location from being broken while this listener is
		// registered.
		if (location.getBlock().equals(e.getBlock())) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		if (entity.equals(e.getEntity())) disable();
	}

	@EventHandler
	public void onIgnite(EntityCombustEvent e) {
		// Keeps the turret mob from catching fire.
		if (entity.equals(e.getEntity())) e.setCancelled(true);
	}


	protected class Task extends BukkitRunnable {

		int i = 0;

		void start(long period) {
			// The first run comes after 10 ticks, then one run every period ticks.
			runTaskTimer(plugin, 10, period);
		}

		@Override
		public void run() {
			// Rescanning before firing lets a newly chosen target be shot in the same run.
			if (shouldUpdate(i)) update();
			if (shouldFire(i)) onShoot();

			// Pre-increment: with 200 runs, the run that takes i from 199 to 200 ends the turret.
			if (++i == lifetime) {
				disable();
			}
		}
	}
}
