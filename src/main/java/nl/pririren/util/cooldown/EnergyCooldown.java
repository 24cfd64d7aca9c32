/*
 * Tracks per-player energy that refills over time, where each use spends a fixed cost and the
 * player counts as on cooldown while energy is below that cost. Each player's Entry stores the
 * energy left after the last use and that time, and current energy is computed lazily from whole
 * elapsed seconds, capped at the maximum. Entries are created on first add and dropped by cleanUp
 * once full.
 */
package nl.pririren.util.cooldown;

import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class EnergyCooldown implements Cooldown {

	private final Map<UUID, Entry> map = Maps.newHashMap();

	private final int energypersec, energycost, maxenergy;

	public EnergyCooldown(Plugin plugin, int enerypersec, int energycost, int maxenergy) {
		CooldownCleaner.register(this, plugin);
		this.energypersec = enerypersec;
		this.energycost = energycost;
		this.maxenergy = maxenergy;
	}

	@Override
	public boolean isOnCooldown(Player p) {
		Entry e = this.map.get(p.getUniqueId());
		// A player without an entry has full energy, so is never on cooldown.
		if (e == null)
			return false;
		if (e.getCurrentEnergy() < this.energycost)
			return true;
		return false;
	}

	@Override
	public void add(Player p) {
		Entry e = this.map.get(p.getUniqueId());
		if (e == null) {
			e = new Entry();
			this.map.put(p.getUniqueId(), e);
		}
		e.onUse();
	}

	@Override
	public void add(Player p, long millis) {
		add(p);
	}

	@Override
	public boolean remove(Player p) {
		if (this.map.remove(p.getUniqueId()) != null)
			return true;
		return false;
	}

	@Override
	public long getMillisRemaining(Player p) {
		Entry e = this.map.get(p.getUniqueId());
		if (e == null)
			return 0;
		int current = e.getCurrentEnergy();
		if (current >= this.energycost)
			return 0;
		// A partial second counts as a whole one: cost 10, current 3 and 5 per second give 7/5
		// rounded up = 2, so 2000 ms.
		return ((this.energycost - current + this.energypersec - 1) / this.energypersec) * 1000L;
	}

	@Override
	public void cleanUp() {
		synchronized (this.map) {
			Iterator<Map.Entry<UUID, Entry>> it = this.map.entrySet().iterator();
			while (it.hasNext()) {
				// Fully recharged entries carry no state and can be dropped
				if (it.next().getValue().getCurrentEnergy() == this.maxenergy)
					it.remove();
			}
		}
	}

	private class Entry {

		long lastUsed = System.currentTimeMillis();
		int lastEnergy = maxenergy;

		int getCurrentEnergy() {
			// Only whole seconds count: 2500 ms at 5 per second adds 10.
			return (int) Math.min(maxenergy, lastEnergy + ((System.currentTimeMillis() - lastUsed) / 1000) * energypersec);
		}

		void onUse() {
			// Nothing stops this going negative: current 3 and cost 10 store -7.
			this.lastEnergy = getCurrentEnergy() - energycost;
			this.lastUsed = System.currentTimeMillis();
		}
	}
}
