/*
 * Turns a splash potion thrown by a player into a lingering cloud instead of a normal splash, at
 * random and only from the unlock level up. The splash handler rolls the chance, cancels the
 * splash and spawns twenty slowed, invisible bats at the impact point. A repeating CloudTask then
 * applies the potion's effects around each bat and shows sound and particles. When its run count
 * is reached, the task removes the bats. The thrower's level sets the chance, the cloud's length
 * and the cap on effect length.
 */
package net.milerix.rpgme.modules;

import com.google.common.collect.Lists;

import java.util.List;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.skills.Skill.Notification;
import net.milerix.rpgme.skills.alchemy.Alchemy;

import nl.pririren.effect.ParticleEffect;
import nl.pririren.nms.NMS;
import nl.pririren.util.CoreUtil;
import nl.pririren.util.Scaler;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;

public class PotionCloud extends SkillAbility<Alchemy> {

	private final int unlock;
	private final Scaler chance;
	private final Scaler duration;

	public PotionCloud(Alchemy skill){
		super(skill);
		unlock = getConfig().getInt("Potion Cloud.unlocked", 20);
		addNotification(unlock, Notification.UNLOCK, "Potion Cloud", Messages.getNotification(getClass(), 1));
		// Math.max keeps each upgrade notice from coming before the unlock; with unlock 70 the
		// first upgrade notice also fires at 70. The tiers 60, 80 and 99 match the cap thresholds
		// in onPotionSplash.
		addNotification(Math.max(60, unlock), Notification.upgradable(1, 3), "Potion Cloud", Messages.getNotification(getClass(), 2));
		addNotification(Math.max(80, unlock), Notification.upgradable(2, 3), "Potion Cloud", Messages.getNotification(getClass(), 3));
		addNotification(Math.max(99, unlock), Notification.upgradable(3, 3), "Potion Cloud", Messages.getNotification(getClass(), 4));
		chance = new Scaler(unlock, 10, 100, 100);
		duration = new Scaler(unlock, 6, 100, 12);
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		if(forlevel >= unlock){
			list.add("Potion Cloud chance:" + (int)chance.scale(forlevel) + '%');
			list.add("Potion Cloud duration:" + (int)duration.scale(forlevel) + 's');
		}
	}

	@EventHandler
	public void onPotionSplash(PotionSplashEvent e){
		ProjectileSource source = e.getEntity().getShooter();
		if(!(source instanceof Player))
			return;
		Player player = (Player)source;

		final int level = getLevel(player);
		if(level < unlock)
			return;

		if(!chance.isRandomChance(level))
			return;
		int size = 20;
		int duration = (int)this.duration.scale(level);
		// Caps effect length in ticks by level: below 60 it is 15 * 60 * 20 = 18000 ticks, while
		// from 99 the factor -1 gives -1200, which CloudTask treats as no cap.
		int maxDuration = (level < 60 ? 15 : level < 80 ? 20 : level < 99 ? 30 : -1) * 60 * 20;

		// Cancelling stops the normal splash, so the effects arrive only through the cloud.
		e.setCancelled(true);

		startPotionCloud(e.getEntity().getLocation(), e.getEntity(), size, duration, maxDuration);
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onBatDamage(EntityDamageEvent e){
		// Cancels magic damage for every bat in any world, not only for the cloud's bats.
		if(e.getEntityType() == EntityType.BAT && e.getCause() == EntityDamageEvent.DamageCause.MAGIC)
			e.setCancelled(true);
	}

	/**
	 * Shared by all bats: 1200 ticks (60 seconds) of invisibility at amplifier 0, ambient and
	 * without particles.
	 */
	private final PotionEffect invis = new PotionEffect(PotionEffectType.INVISIBILITY, 20 * 60, 0, true, false);
	/**
	 * The CloudTask takes over the bats and removes them when it ends; duration is in seconds and
	 * maxDuration in ticks, where zero or less means no cap.
	 */
	public void startPotionCloud(Location loc, ThrownPotion potion, int size, int duration, int maxDuration){
		List<Entity> bats = Lists.newArrayList();
		for(int i = 0; i < size; i++){
			Bat bat = loc.getWorld().spawn(loc, Bat.class);
			NMS.util.setMovementSpeed(bat, 0.05D);
			bat.addPotionEffect(invis);
			bats.add(bat);
		}
		new CloudTask(potion, bats, duration, maxDuration).start(plugin);
	}

	private class CloudTask extends BukkitRunnable{

		final ThrownPotion potion;
		final List<Entity> bats;
		final int repetitions;
		final int maxDuration;
		int runs = 0;

		public CloudTask(ThrownPotion potion, List<Entity> bats, int seconds, int maxDuration){
			this.potion = potion;
			this.bats = bats;
			this.maxDuration = maxDuration;
			// The task runs every 8 ticks, 2.5 times a second, so 10 seconds gives 25 repetitions;
			// the run that reaches 25 only cleans up, leaving 24 effect pulses.
			repetitions = (int)(seconds * 2.5);
		}

		public void start(RPGme plugin){
			this.runTaskTimer(plugin, 0, 8);
		}

		@Override
		public void run() {
			if(++runs == repetitions){
				cancel();
				for(Entity e : bats)
					e.remove();
				return;
			}

			// One roll per pulse: either every bat plays the sound or none does.
			boolean sound = CoreUtil.random.nextBoolean();

			// Particles show only at even-indexed bats.
			for(int i = 0; i < bats.size(); ++i){
				Entity bat = bats.get(i);
				// Each bat checks its own box, so an entity within reach of several bats gets the
				// effects once per bat on the same pulse.
				for(Entity e : bat.getNearbyEntities(2.5, 2.5, 2.5)){
					if(e.getType() == EntityType.BAT)
						continue;
					if(!(e instanceof LivingEntity))
						continue;
					final LivingEntity living = (LivingEntity)e;

					for(PotionEffect effect : potion.getEffects()){
						if(effect.getType().isInstant()){
							if(effect.getType().equals(PotionEffectType.HEAL)){
								// Healing adds 0.2 health per amplifier step, e.g. amplifier 1
								// gives 0.4, capped at max health; other instant effects deal half
								// a point per step, e.g. amplifier 0 gives 0.5.
								double heal = (effect.getAmplifier() + 1) * 0.20D;
								living.setHealth(Math.min(living.getMaxHealth(), living.getHealth() + heal));
								continue;
							}
							double damage = (effect.getAmplifier() + 1) / 2D;
							living.damage(damage, potion);
						}else{

							// the thrower is spared negative effects once the safety level is reached
							if(e == potion.getShooter() && PotionCloud.this.skill.isNegative(effect.getType()) && getLevel((Player) living) >= PotionCloud.this.skill.safetyUnlock)
								continue;
							// Each pulse adds a fifth of the potion's duration to any remaining
							// time of the same effect, so effects stack: 3600 ticks on top of 1000
							// remaining gives 720 + 1000 = 1720, then the cap applies, and the
							// true flag replaces the active effect.
							int duration = effect.getDuration() / 5;
							for(PotionEffect active : living.getActivePotionEffects())
								if(active.getType().equals(effect.getType())){
									duration += active.getDuration();
									break;
								}
							if(maxDuration > 0)
								duration = Math.min(maxDuration,  duration);
							living.addPotionEffect(effect.getType().createEffect(duration, effect.getAmplifier()), true);
						}
					}
				}
				if(sound)
					GameSound.POTION_CLOUD.play(bat.getLocation(), 0.5F);
				if((i % 2) == 0)
					doPotionParticles(bat.getLocation(), potion);
			}
		}
	}


	@SuppressWarnings("deprecation")
	public static void doPotionParticles(Location center, ThrownPotion potion){
		for(PotionEffect effect : potion.getEffects()){
			PotionEffectType type = effect.getType();
			if(type.equals(PotionEffectType.HEAL)){
				ParticleEffect.VILLAGER_HAPPY.display(3f, 1.5f, 3f, 0.15f, 5, center, 16);
				ParticleEffect.HEART.display(1.5f, 1.5f, 1.5f, 1, 1, center, 16);
			}else if(type.equals(PotionEffectType.HARM)){
				ParticleEffect.REDSTONE.display(1f, 1f, 1f, 0, 30, center, 16);
				ParticleEffect.FLAME.display(1.5f, 1.5f, 1.5f, 0.08f, 2, center, 16);
			}else if(type.equals(PotionEffectType.POISON)){
				ParticleEffect.SPELL_WITCH.display(1.5f, 1.5f, 1.5f, 0.2f, 20, center, 16);
				ParticleEffect.FLAME.display(1.5f, 1.5f, 1.5f, 0.05f, 2, center, 16);
			}else if(type.equals(PotionEffectType.INVISIBILITY)){
				ParticleEffect.CLOUD.display(3f, 1.5f, 3f, 0.05f, 20, center, 16);
				ParticleEffect.SMOKE_LARGE.display(1.5f, 1.5f, 1.5f, 0.1f, 2, center, 16);
			}else{
				Potion pot = Potion.fromItemStack(potion.getItem());
				if(!type.isInstant()){
					center.getWorld().spigot().playEffect(center, Effect.POTION_BREAK, pot.getNameId(), pot.toDamageValue(), 3f, 0.4f, 3f, 0.5f, 1, 24);
				}else{
					center.getWorld().spigot().playEffect(center, Effect.INSTANT_SPELL, pot.getNameId(), pot.toDamageValue(), 3f, 0.2f, 3f, 0.5f, 10, 24);
				}
			}
		}
	}

}
