/*
 * Throws what the player holds as a dropped item and turns it into a timed bomb. A repeating task
 * fizzes on its first three runs with growing particles and rising pitch. On the fourth run it
 * explodes and slows and blinds nearby living entities that are not the owner's teammates. A
 * single shared instance, created on first use, holds the plugin and the block-damage setting.
 */
package net.milerix.rpgme.skills.summoning.ability;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.integration.PlayerRelation;
import net.milerix.rpgme.integration.PluginIntegration;

import nl.pririren.effect.ParticleEffect;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class LavaBomb {

	private static LavaBomb instance;

	public static void launchLavaBomb(Player p) {
		// Created lazily on the first launch, so the config value is read only at that moment.
		if (instance == null) instance = new LavaBomb(RPGme.plugin);
		instance.launchBomb(p);
	}

	private final RPGme plugin;
	private final boolean blockDamage;

	public LavaBomb(RPGme plugin) {
		this.plugin = plugin;
		this.blockDamage = plugin.getConfig().getBoolean("Summoning.Magmacube blockdamage", false);
	}

	public void launchBomb(Player p) {
		// Direction scaled to 0.8, used both to place the item just in front of the eyes and as
		// its throw velocity.
		Vector dir = p.getLocation().getDirection().multiply(.8);
		Location spawnLoc = p.getEyeLocation().add(dir);

		Item bomb = p.getWorld().dropItem(spawnLoc, p.getItemInHand());
		// 1000 ticks outlasts the bomb, which explodes 45 ticks after launch (15 + 3 × 10).
		bomb.setPickupDelay(1000);
		// Adds 0.2 of upward lift to the throw.
		bomb.setVelocity(dir.setY(dir.getY() + .2));

		new Task(p, bomb).runTaskTimer(plugin, 15, 10);
	}


	private class Task extends BukkitRunnable {

		final Player owner;
		final Entity item;
		int i = 0;

		private Task(Player p, Entity item) {
			this.owner = p;
			this.item = item;
		}

		@Override
		public void run() {
			// If the item is gone before it explodes, the task just stops.
			if (!item.isValid()) {
				cancel();
				return;
			}
			// Runs i = 0, 1 and 2 fizz; run i = 3 explodes.
			if (i > 2) {
				cancel();

				Location l = item.getLocation();
				// Power 1.1 with fire; blocks are broken only when the config allows it.
				item.getWorld().createExplosion(l.getX(), l.getY(), l.getZ(), 1.1f, true, blockDamage);
				item.getWorld().spigot().playEffect(item.getLocation(), Effect.EXPLOSION_LARGE);
				GameSound.play(Sound.EXPLODE, l, 2f, 1f);

				for (Entity e : item.getNearbyEntities(2.5, 2.5, 2.5)) {
					// Players are affected unless their relation to the owner is TEAM; other
					// living entities always are.
					if (e instanceof LivingEntity
						&& (e.getType() != EntityType.PLAYER || PluginIntegration.getInstance().getRelation(owner, (Player) e) != PlayerRelation.TEAM)) {
						LivingEntity le = (LivingEntity) e;
						// Slowness at amplifier 4 for 50 ticks and blindness at amplifier 1 for 60
						// ticks.
						le.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 50, 4));
						le.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 1));
					}
				}
				item.remove();
			} else {
				// Particle count grows 5, 10, 15 over the fizz runs, and the sound pitch goes 1.1,
				// 1.3, 1.5.
				ParticleEffect.SPELL_MOB.display(0, 0, 0, 0, (i + 1) * 5, item.getLocation(), 64d);
				GameSound.play(Sound.FIZZ, item.getLocation(), 1f, 1.1f + i * .2f);
			}
			i++;
		}
	}
}
