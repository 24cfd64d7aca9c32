package nl.pririren.util.cooldown;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * A cooldown of a fixed or a given length after each use.
 */
public class SimpleCooldown implements Cooldown {

    /** When each player's cooldown ends, in milliseconds. */
    protected final Map<UUID, Long> map = Maps.newHashMap();
    /** The default length in milliseconds. */
    protected final long duration;

    /**
     * A cooldown without a default length: each use gives its own.
     */
    public SimpleCooldown(final Plugin plugin) {
        this(plugin, 0);
    }

    public SimpleCooldown(final Plugin plugin, final long duration) {
        CooldownCleaner.register(this, plugin);
        this.duration = duration;
    }

    @Override
    public boolean isOnCooldown(final Player player) {
        return getMillisRemaining(player) > 0;
    }

    @Override
    public void add(final Player player) {
        add(player, duration);
    }

    @Override
    public void add(final Player player, final long millis) {
        map.put(player.getUniqueId(), System.currentTimeMillis() + millis);
    }

    @Override
    public boolean remove(final Player player) {
        return map.remove(player.getUniqueId()) != null;
    }

    @Override
    public long getMillisRemaining(final Player player) {
        final Long end = map.get(player.getUniqueId());
        return end == null ? 0 : Math.max(0, end - System.currentTimeMillis());
    }

    @Override
    public void cleanUp() {
        final long now = System.currentTimeMillis();
        map.values().removeIf(end -> end <= now);
    }
}
