package nl.pririren.util.cooldown;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Cleans cooldowns of their finished entries now and then, while their plugin runs.
 */
public class CooldownCleaner {

    /** Ticks between two cleanups: five minutes. */
    private static final long PERIOD = 20 * 60 * 5;

    public static void register(final Cleanable cleanable, final Plugin plugin) {
        new BukkitRunnable() {
            @Override
            public void run() {
                cleanable.cleanUp();
            }
        }.runTaskTimer(plugin, PERIOD, PERIOD);
    }
}
