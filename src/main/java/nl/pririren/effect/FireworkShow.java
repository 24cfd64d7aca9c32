package nl.pririren.effect;

import org.bukkit.Location;

/**
 * Firework bursts of sparks above a location.
 */
public class FireworkShow {

    /**
     * Bursts sparks, one burst higher than the other for each extra one.
     *
     * @param extra Bursts after the first.
     */
    public static void spawnFireworks(final Location location, final int extra) {
        for (int i = 0; i <= extra; i++) {
            ParticleEffect.FIREWORKS_SPARK.display(0.5f, 0.5f, 0.5f, 0.1f, 40, location.clone().add(0, 2 + i, 0), 32);
        }
    }
}
