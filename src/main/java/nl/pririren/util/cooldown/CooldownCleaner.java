package nl.pririren.util.cooldown;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Cleans cooldowns of their finished entries now and then, while their plugin runs.
 */
public class CooldownCleaner {

    /** Ticks between two cleanups: half a minute, so that a party invite lapses soon after its 90 seconds. */
    private static final long PERIOD = 20 * 30;

    public static void register(final Cleanable cleanable, final Plugin plugin) {
        new BukkitRunnable() {
            @Override
            public void run() {
                cleanable.cleanUp();
            }
        }.runTaskTimer(plugin, PERIOD, PERIOD);
    }
}
