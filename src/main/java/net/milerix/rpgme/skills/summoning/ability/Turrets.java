/*
 * Groups three EntityTurret variants that differ in range, lifetime, run period, projectile,
 * firing pattern and the experience each hit gives the owner. The blaze shoots fireballs in bursts
 * and rescans once per eight runs. The skeleton rescans and shoots an arrow on every run. The
 * chicken lobs eggs that push targets away instead of hurting them and never hatch.
 */
package net.milerix.rpgme.skills.summoning.ability;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.skills.summoning.Summoning;

import nl.pririren.util.CoreUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.SmallFireball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Turrets {

	public static class BlazeTurret extends EntityTurret {

		public BlazeTurret(Summoning skill, Player owner, Location loc) {
			// Range 40, a 60 second lifetime and a run every 6 ticks, which gives 200 runs.
			super(skill, owner, loc, 40, 60, 6, Blaze.class);
		}

		@Override
		public void doProjectileFire(Vector dir) {
			// Normalized, then spread with CoreUtil.addNaturalOffset at 0.1.
			dir = CoreUtil.addNaturalOffset(dir.normalize(), .1);

			SmallFireball projectile = location.getWorld().spawn(entity.getEyeLocation(), SmallFireball.class);
			projectile.setDirection(dir);
			// The fireball's explosion causes no fire.
			projectile.setIsIncendiary(false);
			GameSound.play(Sound.GHAST_FIREBALL, location, 0.7f, 1f);
		}

		@Override
		public boolean shouldFire(int i) {
			// In each cycle of eight runs it fires on runs 0, 1 and 3 and rescans on run 7, just
			// before the next burst. At 6 ticks a run, one cycle lasts 48 ticks.
			switch (i % 8) {
				case 0:
				case 1:
				case 3:
					return true;
				default:
					return false;
			}
		}

		@Override
		public boolean shouldUpdate(int i) {
			return i % 8 == 7;
		}

		@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
		public void onDamage(EntityDamageByEntityEvent e) {
			if (e.getDamager().getType() == EntityType.SMALL_FIREBALL) {
				// MONITOR with ignoreCancelled counts only hits that went through, at 10 exp per
				// damage point, so a 5-damage hit gives 50. Only fireballs from this blaze count,
				// and hits on turret mobs give nothing.
				if (entity.equals(((Projectile) e.getDamager()).getShooter()) && !e.getEntity().hasMetadata("summoning.entityturret")) {
					plugin.players.addExp(owner, skill.skill, (float) e.getFinalDamage() * 10);
				}
			}
		}
	}

	////SKELETON BELOW//////////
	
	public static class SkeletonTurret extends EntityTurret {

		public SkeletonTurret(Summoning skill, Player owner, Location loc) {
			// Range 20, a 60 second lifetime and a run every 22 ticks: 60*20/22 truncates to 54
			// runs.
			super(skill, owner, loc, 20, 60, 22, Skeleton.class);
		}

		@Override
		public void doProjectileFire(Vector dir) {
			dir = CoreUtil.addNaturalOffset(dir.normalize(), 0.05);
			// Launched at twice unit speed with a smaller spread of 0.05.
			Arrow arrow = entity.launchProjectile(Arrow.class, dir.multiply(2));
			arrow.setCritical(true);
			GameSound.play(Sound.SHOOT_ARROW, location);
		}

		@Override
		public boolean shouldFire(int i) {
			// Fires on every run, which is every 22 ticks.
			return true;
		}

		@Override
		public boolean shouldUpdate(int i) {
			return true;
		}

		@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
		public void onDamage(EntityDamageByEntityEvent e) {
			if (e.getDamager().getType() == EntityType.ARROW) {
				if (entity.equals(((Projectile) e.getDamager()).getShooter()) && !e.getEntity().hasMetadata("summoning.entityturret")) {
					// Half the blaze's rate: 5 exp per damage point.
					plugin.players.addExp(owner, skill.skill, (float) e.getFinalDamage() * 5);
				}
			}
		}
	}


	public static class ChickenTurret extends EntityTurret {

		public ChickenTurret(Summoning skill, Player owner, Location loc) {
			// Range 12, a 20 second lifetime and a run every 5 ticks, which gives 80 runs.
			super(skill, owner, loc, 12, 20, 5, Chicken.class);
		}

		/**
		 * Removes the mob, the stand and the timer and clears the block right away, as the base
		 * class does.
		 */
		@Override
		public void disable() {
			entity.remove();
			stand.remove();
			task.cancel();
			location.getBlock().setType(Material.AIR);

			// listeners stay a moment longer so eggs still in flight are handled
			new BukkitRunnable() {
				@Override
				public void run() {
					unregisterListeners();
				}
			}.runTaskLater(plugin, 20);
		}

		@Override
		public void doProjectileFire(Vector dir) {
			// Spawned one block ahead along the aim. normalize changes dir itself, so the velocity
			// below starts from a unit vector plus 0.1 of lift.
			Projectile egg = location.getWorld().spawn(entity.getEyeLocation().add(dir.normalize()), Egg.class);
			dir.setY(dir.getY() + .1);
			egg.setVelocity(CoreUtil.addNaturalOffset(dir, 0.07));
			// A permission attachment marks the egg; onEggHatch and onDamage look for it with
			// hasPermission.
			egg.addAttachment(plugin, "ChickenTurret.shot", true);
			GameSound.play(Sound.CHICKEN_EGG_POP, location, 0.5f, 0.8f, 0.4);
		}

		@Override
		public boolean shouldFire(int i) {
			return true;
		}

		@Override
		public boolean shouldUpdate(int i) {
			// Rescans on runs 0, 6, 12 and so on, which is every 30 ticks.
			return i % 6 == 0;
		}

		@EventHandler(ignoreCancelled = true)
		public void onEggHatch(CreatureSpawnEvent e) {
			// A chick hatching from an egg is stopped when an entity within one block carries the
			// marker, that is, when a turret egg is beside it.
			if (e.getSpawnReason() == CreatureSpawnEvent.SpawnReason.EGG) {
				for (Entity ent : e.getEntity().getNearbyEntities(1, 1, 1)) {
					if (ent.hasPermission("ChickenTurret.shot")) {
						e.setCancelled(true);
						return;
					}
				}
			}
		}

		@EventHandler(ignoreCancelled = true)
		public void onDamage(EntityDamageByEntityEvent e) {
			if (e.getDamager().getType() == EntityType.EGG && e.getDamager().hasPermission("ChickenTurret.shot")) {
				// The damage is cancelled, and the hit entity is instead pushed straight away from
				// this turret's location at speed 1.5.
				e.setCancelled(true);
				e.getEntity().setVelocity(e.getEntity().getLocation().subtract(location).toVector().normalize().multiply(1.5));

				// A flat 1.5 exp per hit, given only for eggs this chicken shot.
				if (entity.equals(((Projectile) e.getDamager()).getShooter())) plugin.players.addExp(owner, skill.skill, 1.5f);
			}
		}
	}
}
