package nl.pririren.util.cooldown;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * An energy cooldown whose recharge rate each use gives: every use costs energycost out of
 * maxenergy, and the player is on cooldown while less than the cost is left. The rate passed to
 * {@link #add(Player, long)} is in thousandths of energy per second; add(Player) keeps the last.
 */
public class VarEnergyPerSecCooldown implements Cooldown {

    private final Map<UUID, Entry> map = Maps.newHashMap();
    private final int energycost, maxenergy;

    public VarEnergyPerSecCooldown(final Plugin plugin, final int energycost, final int maxenergy) {
        CooldownCleaner.register(this, plugin);
        this.energycost = energycost;
        this.maxenergy = maxenergy;
    }

    private class Entry {
        long lastUsed = System.currentTimeMillis();
        double lastEnergy = maxenergy;
        long millisPerSec = 1000;

        double getCurrentEnergy() {
            return Math.min(maxenergy, lastEnergy + (System.currentTimeMillis() - lastUsed) * millisPerSec / 1000000D);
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
        add(player, e == null ? 1000 : e.millisPerSec);
    }

    @Override
    public void add(final Player player, final long millisPerSec) {
        Entry e = map.get(player.getUniqueId());
        if (e == null) {
            e = new Entry();
            map.put(player.getUniqueId(), e);
        }
        e.lastEnergy = e.getCurrentEnergy() - energycost;
        e.lastUsed = System.currentTimeMillis();
        e.millisPerSec = Math.max(1, millisPerSec);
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
        return missing <= 0 ? 0 : (long) Math.ceil(missing * 1000000D / e.millisPerSec);
    }

    @Override
    public void cleanUp() {
        map.values().removeIf(e -> e.getCurrentEnergy() >= maxenergy);
    }
}
