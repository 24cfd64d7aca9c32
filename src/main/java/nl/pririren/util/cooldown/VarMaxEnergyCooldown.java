package nl.pririren.util.cooldown;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * An energy cooldown whose maximum energy each use gives: energy recharges at energypersec, every
 * use costs energycost, and the player is on cooldown while less than the cost is left. The
 * maximum passed to {@link #add(Player, long)} is the player's store; add(Player) keeps the last.
 */
public class VarMaxEnergyCooldown implements Cooldown {

    private final Map<UUID, Entry> map = Maps.newHashMap();
    private final int energypersec, energycost;

    public VarMaxEnergyCooldown(final Plugin plugin, final int energypersec, final int energycost) {
        CooldownCleaner.register(this, plugin);
        this.energypersec = energypersec;
        this.energycost = energycost;
    }

    private class Entry {
        long lastUsed = System.currentTimeMillis();
        long maxenergy;
        double lastEnergy;

        Entry(final long maxenergy) {
            this.maxenergy = maxenergy;
            this.lastEnergy = maxenergy;
        }

        double getCurrentEnergy() {
            return Math.min(maxenergy, lastEnergy + (System.currentTimeMillis() - lastUsed) / 1000D * energypersec);
        }
    }

    @Override
    public boolean isOnCooldown(final Player player) {
        final Entry e = map.get(player.getUniqueId());
        return e != null && e.getCurrentEnergy() < energycost;
    }

    @Override
    public void add(final Player player) {
        final Entry e = map.get(player.getUniqueId());
        add(player, e == null ? energycost : e.maxenergy);
    }

    @Override
    public void add(final Player player, final long maxenergy) {
        Entry e = map.get(player.getUniqueId());
        if (e == null) {
            e = new Entry(maxenergy);
            map.put(player.getUniqueId(), e);
        }
        e.lastEnergy = Math.min(maxenergy, e.getCurrentEnergy()) - energycost;
        e.lastUsed = System.currentTimeMillis();
        e.maxenergy = maxenergy;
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
        return missing <= 0 ? 0 : (long) Math.ceil(missing * 1000 / energypersec);
    }

    @Override
    public void cleanUp() {
        map.values().removeIf(e -> e.getCurrentEnergy() >= e.maxenergy);
    }
}
