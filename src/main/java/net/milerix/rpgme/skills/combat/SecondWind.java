/*
 * Spares a Defence-skill player the usual death penalties when their level has reached the
 * configured unlock and their cooldown has run out, and respawns them on the spot. onDeath starts
 * the cooldown, optionally keeps the inventory, halves experience and starts a repeating particle
 * Task for that player. onRespawn finds that Task in the shared currentTasks set, stops it and
 * sets the respawn point to the player's location, with a sound and hearts. A Task therefore runs
 * from death until respawn, or until it finds its player offline.
 */
package net.milerix.rpgme.skills.combat;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.skills.defence.Defence;

import nl.pririren.effect.ParticleEffect;
import nl.pririren.util.CoreUtil;
import nl.pririren.util.cooldown.Cooldown;
import nl.pririren.util.cooldown.SimpleCooldown;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class SecondWind extends SkillAbility<Defence>{
	
	private final int unlock;
	private final boolean keepInventory;
	private final Cooldown cooldown;

	/**
	 * Running animations, one added per triggered death; onRespawn and Task.run remove entries.
	 */
	private final Set<Task> currentTasks = Sets.newHashSet();
	
	public SecondWind(Defence skill){
		super(skill);
		unlock = getConfig().getInt("Second Wind.unlocked", 1);
		keepInventory = getConfig().getBoolean("Second Wind.keep inventory", true);
		int cdDuration = getConfig().getInt("Second Wind.cooldown", 180);
		// Config gives seconds while the cooldown takes milliseconds; for example, the default 180
		// becomes 180000.
		this.cooldown = new SimpleCooldown(skill.plugin, cdDuration * 1000);
		addNotification(unlock, "✪", "Second Wind", Messages
				.getNotification(getClass(), 1, cdDuration+"s"));
	}

	@Override
	public void addCurrentStatistics(final int forlevel, final List<String> list){
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onDeath(final PlayerDeathEvent e){
		final Player p = e.getEntity();
		if(getLevel(p) < unlock || this.cooldown.isOnCooldown(p)){ return; }
		cooldown.add(p);
		
		e.setKeepInventory(keepInventory);
		// Kept items are not dropped as well.
		if(keepInventory) e.getDrops().clear();
		int exp = p.getTotalExperience();
		e.setDeathMessage(null);
		// Experience is split in two: a total of 101 gives 50 dropped and 50 kept, because integer
		// division drops the odd point.
		e.setDroppedExp(exp/2);
		e.setNewTotalExp(exp/2);
		
		Task deathTask = new Task(p);
		currentTasks.add(deathTask);
		// Starts 15 ticks after death and repeats every 6 ticks until cancelled.
		deathTask.runTaskTimer(plugin, 15, 6);
	}
	
	@EventHandler (priority = EventPriority.HIGH)
	public void onRespawn(final PlayerRespawnEvent e){
		final Player p = e.getPlayer();
		Task task = get(p);
		if(task != null){
			task.cancel();
			currentTasks.remove(task);
			
			final Location loc = p.getLocation();
			// The player respawns at the location read in this event instead of the normal spawn
			// point.
			e.setRespawnLocation(loc);
			GameSound.RESPAWN.play(loc);
			ParticleEffect.HEART.display(0.4f, 1f, 0.4f, 0f, 10, loc.clone().add(0, 1, 0), 64);
		}
	}
	
	/**
	 * Linear scan that returns the first Task whose player equals p, or null when no Second Wind
	 * is pending.
	 */
	private Task get(final Player p){
		for(Task task: currentTasks){
			if(task.player.equals(p)){
				return task;
			}
		}
		return null;
	}
	
	private class Task extends BukkitRunnable{
		private final Player player;
		int runs = 0;
		
		public Task(final Player p){
			this.player = p;
		}
		
		@Override
		public void run(){
			if(!player.isOnline()){ 
				this.cancel(); 
				currentTasks.remove(this);
			}
			
			final Location location = player.getLocation();
			// Height cycles in 20 steps: runs 1 to 19 give 0.15 to 2.85, and run 20 drops back to
			// 0.
			final double y = (++runs % 20) * 0.15;
			// Radius stays 0.7 until the height passes 1.0 and then grows with it, reaching 2.55
			// at a height of 2.85.
			final double radius = Math.max(y - 1 + 0.7, 0.7);
			// Particle spread stays 0.1 until the height passes 2.6; a height of 2.85 gives 0.35.
			final float offset = (float) Math.max(y - 2.5, 0.1);
			// Twelve points on a horizontal ring around the player at that height.
			final List<Location> circle = CoreUtil.circle(location.add(0, y, 0), radius, 12);
			for(Location loc: circle){
				ParticleEffect.FIREWORKS_SPARK.display(offset, offset, offset, 0.05f, 3, loc, 64);
				// Green particles are added only on every fourth run.
				if(runs % 4 != 0){ continue; }
				ParticleEffect.VILLAGER_HAPPY.display(offset+0.2f, offset+0.2f, offset+0.2f, 0.1f, 4, loc, 64);
			}
		}
		
	}

}
