/*
 * Reads the plugin-owned value under METADATA_KEY on a falling player as an expiry time in
 * milliseconds. Before that time, fall damage is cancelled and one of two slime sounds is picked
 * at random. After it, the value is removed and the fall hurts as usual.
 */
package net.milerix.rpgme.skills.summoning.ability;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.RPGme;

import nl.pririren.plugin.Listener;
import nl.pririren.util.CoreUtil;

import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;

/**
 * Cancels fall damage for players whose [SlimeSoulGem] metadata has not yet expired
 */
public class SlimeListener extends Listener<RPGme> {

	public static final String METADATA_KEY = "SlimeSoulGem";

	public SlimeListener(RPGme plugin) {
		super(plugin);
	}

	@EventHandler
	public void onFall(EntityDamageEvent e) {
		if (e.getEntityType() == EntityType.PLAYER) {
			if (e.getCause() != EntityDamageEvent.DamageCause.FALL) return;

			for (MetadataValue v : e.getEntity().getMetadata(METADATA_KEY)) {
				// Values that other plugins put under the same key are ignored.
				if (plugin.equals(v.getOwningPlugin())) {
					// For example, an expiry of now + 5000 covers falls for five seconds; the
					// first fall after that clears it.
					if (System.currentTimeMillis() > v.asLong()) {
						// Remove metadata
						e.getEntity().removeMetadata(METADATA_KEY, plugin);
						return;
					} else {
						e.setCancelled(true);
						GameSound.play(CoreUtil.random.nextBoolean() ? Sound.SLIME_WALK : Sound.SLIME_WALK2, e.getEntity().getLocation());
					}
				}
			}
		}
	}
}
