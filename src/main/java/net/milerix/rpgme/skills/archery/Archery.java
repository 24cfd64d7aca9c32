/*
 * Gives players the archery skill: each bow shot gets a level-scaled speed boost that is divided
 * back out on impact. From level 5, arrow hits can become headshots that deal extra damage. Damage
 * dealt, projectile kills and well-aimed hits on wooden buttons all earn archery exp. The
 * constructor turns on the Darts and Volley modules when config allows. The event handlers and
 * addCurrentStatistics read the same two Scaler curves, so the values shown in the list are the
 * values applied in play.
 */
package net.milerix.rpgme.skills.archery;

import java.util.List;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.modules.Darts;
import net.milerix.rpgme.modules.Volley;
import net.milerix.rpgme.skills.Combat;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.util.Scaler;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.material.Button;

public class Archery extends Skill{
	
	/**
	 * Level at which headshots start; it gates the unlock notice, the statistics line and the
	 * damage bonus in onHit.
	 */
	private final int headshotUnlock = 5;
	/**
	 * Velocity factor applied in onShoot and divided out again on impact; each handler reads it
	 * from the shooter's level at that moment.
	 */
	private final Scaler arrowVelocity = new Scaler(1, 0.8, 100, 2.25);
	/**
	 * Damage multiplier applied to an arrow hit that isHeadshot accepts.
	 */
	private final Scaler headshotDamage = new Scaler(5, 1.5, 100, 3.0);
	
	public Archery(SkillType skill){
		super(skill);
		
		//Enable modules
		if(getConfig().getBoolean("Darts.enabled", true)){
			new Darts(this).enable();
		}
		if(getConfig().getBoolean("Volley.enabled", true)){
			new Volley(this).enable();
		}		
		
		addNotification(headshotUnlock, "✪", "Headshots", Messages.getNotification(getClass(),"_headshots"));
	}
	
	
	@Override
	public void addCurrentStatistics(final int forlevel, final List<String> list){
		list.add("Arrow velocity:x"+arrowVelocity.readableScale(forlevel));
		if(forlevel >= headshotUnlock){
			list.add("Headshot damage:x"+headshotDamage.readableScale(forlevel));
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onHit(EntityDamageByEntityEvent e){
		// Only arrows striking living entities count; other projectiles and damage sources are
		// ignored.
		if(!(e.getDamager() instanceof Arrow) || !(e.getEntity() instanceof LivingEntity)){
			return;
		}

		final Arrow arrow = (Arrow) e.getDamager();
		if(!(arrow.getShooter() instanceof Player)){
			return;
		}
		
		final Player shooter = (Player) arrow.getShooter();
		int level = getLevel(shooter);
		LivingEntity target = (LivingEntity) e.getEntity();
		if(level >= headshotUnlock){
			// The arrow's position at impact decides the headshot, measured from the target's
			// feet.
			if(isHeadshot(arrow.getLocation(), target)){
				double multiplier = headshotDamage.scale(level);
				
				// The multiplier is applied before exp is computed, so headshots also give more
				// exp.
				e.setDamage(e.getDamage() * multiplier);
				GameSound.HEADSHOT.play(shooter);
				GameSound.HEADSHOT.play(target.getLocation());
			}
		}

		// Exp uses the final damage after any headshot bonus and the squared shooter-to-target
		// distance.
		float exp = Combat.getArcheryDamageExp(target, e.getFinalDamage(), target.getLocation().distanceSquared(shooter.getLocation()));
		plugin.players.addExp(shooter, SkillType.ARCHERY, exp);
	}
	
	private boolean isHeadshot(final Location spot, final LivingEntity target){
		// Height of the arrow above the target's feet. Example: with an eye height of 1.62, any
		// arrowHeight strictly between 1.42 and 2.02 is a headshot, a window from 0.2 below to 0.4
		// above the eyes.
		final double arrowHeight = spot.getY() - target.getLocation().getY();
		final double eyeHeight = target.getEyeHeight(false);
		if(arrowHeight > eyeHeight - 0.2 && arrowHeight < eyeHeight + 0.4){
			return true;
		}
		return false;
	 }

	@EventHandler
	public void onKillingBlow(EntityDeathEvent e){
		Player killer = e.getEntity().getKiller();
		if(killer == null){
			return;
		}
		// Only kills whose last damage came from a projectile give archery kill exp.
		if(e.getEntity().getLastDamageCause().getCause() == EntityDamageEvent.DamageCause.PROJECTILE){
			plugin.players.addExp(killer, SkillType.ARCHERY, Combat.getKillExp(e.getEntity()));
		}
	}
	
	@EventHandler
	public void onShoot(EntityShootBowEvent e){
		if(!(e.getEntity() instanceof Player)){ return; }
		
		final int level = getLevel((Player) e.getEntity());
		double velocity = arrowVelocity.scale(level);
		e.getProjectile().setVelocity(e.getProjectile().getVelocity().multiply(velocity));
	}
	
	// Undo the velocity boost once the arrow hits something.
	@EventHandler
	public void onShoot(ProjectileHitEvent e){
		if(!(e.getEntity() instanceof Arrow)){ return; }
		if(!(e.getEntity().getShooter() instanceof Player)){ return; }

		final int level = getLevel((Player) e.getEntity().getShooter());
		final double velocity = arrowVelocity.scale(level);
		
		// Factors of 1.0 or less are left alone, so only boosted arrows are slowed again.
		if(velocity > 1.0){
			e.getEntity().setVelocity(e.getEntity().getVelocity().multiply(1.0/velocity));
		}
	}
	
	@EventHandler
	public void onShootButton(ProjectileHitEvent e){
		if(e.getEntityType() != EntityType.ARROW){ return; }
		if(!(e.getEntity().getShooter() instanceof Player)){ return; }
		
		final Location loc = e.getEntity().getLocation();
		// Only arrows that stop inside a wooden button block are checked.
		if(loc.getBlock().getType() == Material.WOOD_BUTTON){
			// Normalise
			final double x = Math.abs(Math.abs(loc.getX()) - Math.abs(loc.getBlockX()));
			final double y = loc.getY() - loc.getBlockY();
			final double z = Math.abs(Math.abs(loc.getZ()) - Math.abs(loc.getBlockZ()));

			final BlockFace face = ((Button)loc.getBlock().getState().getData()).getAttachedFace();
			boolean hasHit;
			// The attached face picks the button's plane: a button on an east or west face spans y
			// and z, one on a north or south face spans y and x, and any other face (floor or
			// ceiling) spans x and z.
			if(face == BlockFace.EAST || face == BlockFace.WEST){
				hasHit = isOnButtonY(y) && isOnButtonXZ(z);
			} else if(face == BlockFace.NORTH || face == BlockFace.SOUTH){
				hasHit = isOnButtonY(y) && isOnButtonXZ(x);
			} else hasHit = isOnButtonXZ(x) && isOnButtonXZ(z);
			
			if(hasHit){
				Player p = (Player)e.getEntity().getShooter();
				p.playSound(p.getLocation(), Sound.SUCCESSFUL_HIT, 1F, 1F);
				double distance = loc.distance(p.getLocation());
				
				// Exp grows with distance and is capped. At 20 blocks it is min(5,15)+5 = 10, and
				// at 30 blocks or more it is 20. Under 16 blocks the int cast leaves 5 or less, so
				// nothing is awarded.
				int xp = (int)Math.min(distance - 15, 15) + 5;
				if(xp > 5){
					plugin.players.addExp(p, SkillType.ARCHERY, xp);
				}
			}
		}
	}
	/**
	 * Accepts the middle 0.30–0.70 of the block height, bounds exclusive.
	 */
	private boolean isOnButtonY(final double y){
		if(y > 0.30 && y < 0.70){
			return true;
		}
		return false;
	}
	/**
	 * Horizontal window 0.22–0.78, bounds exclusive.
	 */
	private boolean isOnButtonXZ(final double xz){
		if(xz > 0.22 && xz < 0.78){
			return true;
		}
		return false;
	}
}
