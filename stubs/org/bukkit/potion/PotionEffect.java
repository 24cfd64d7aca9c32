/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.potion;

public class PotionEffect {

    private final PotionEffectType type;
    private final int duration, amplifier;
    private final boolean ambient, particles;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this(type, duration, amplifier, true, true);
    }

    /**
     * Takes a null type without complaint; Spigot's constructor rejects it with
     * IllegalArgumentException.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public String toString() {
        return type.getName() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : "");
    }
}
