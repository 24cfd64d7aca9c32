package nl.pririren.util.cooldown;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * An energy cooldown whose entries each keep their own maximum and recharge rate: every use costs
 * energycost, and the player is on cooldown while less than the cost is left. A new entry starts
 * full. The rate is in thousandths of energy per second.
 */
abstract class VariableEnergyCooldown implements Cooldown {

    protected final Map<UUID, Entry> map = Maps.newHashMap();
    protected final int energycost;

    VariableEnergyCooldown(final Plugin plugin, final int energycost) {
        CooldownCleaner.register(this, plugin);
        this.energycost = energycost;
    }

    protected class Entry {
        long lastUsed = System.currentTimeMillis();
        long maxenergy, rate;
        double lastEnergy;

        Entry(final long maxenergy, final long rate) {
            this.maxenergy = maxenergy;
            this.rate = rate;
            this.lastEnergy = maxenergy;
        }

        double getCurrentEnergy() {
            return Math.min(maxenergy, lastEnergy + (System.currentTimeMillis() - lastUsed) * rate / 1000000D);
        }
    }

    /**
     * A use: the energy left, capped at the new maximum, loses the cost, and the entry takes the
     * maximum and rate given.
     */
    protected void use(final Player player, final long maxenergy, final long rate) {
        Entry e = map.get(player.getUniqueId());
        if (e == null) {
            e = new Entry(maxenergy, rate);
            map.put(player.getUniqueId(), e);
        }
        e.lastEnergy = Math.min(maxenergy, e.getCurrentEnergy()) - energycost;
        e.lastUsed = System.currentTimeMillis();
        e.maxenergy = maxenergy;
        e.rate = rate;
    }

    @Override
    public boolean isOnCooldown(final Player player) {
        final Entry e = map.get(player.getUniqueId());
        return e != null && e.getCurrentEnergy() < energycost;
    }

    @Override
    public boolean remove(final Player player) {
        return map.remove(player.getUniqueId()) != null;
    }

    @Override
    public long getMillisRemaining(final Player player) {
        final Entry e = map.get(player.getUniqueId());
        if (e == null) return 0;
        final double missing = energycost - e.getCurrentEnergy();
        return missing <= 0 ? 0 : (long) Math.ceil(missing * 1000000D / e.rate);
    }

    @Override
    public void cleanUp() {
        map.values().removeIf(e -> e.getCurrentEnergy() >= e.maxenergy);
    }
}
