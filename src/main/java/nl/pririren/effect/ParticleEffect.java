package nl.pririren.effect;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Particles, shown through Spigot's particle effects.
 */
public enum ParticleEffect {
    CLOUD(Effect.CLOUD),
    CRIT(Effect.CRIT),
    EXPLOSION_LARGE(Effect.EXPLOSION_LARGE),
    EXPLOSION_NORMAL(Effect.EXPLOSION),
    FIREWORKS_SPARK(Effect.FIREWORKS_SPARK),
    FLAME(Effect.FLAME),
    HEART(Effect.HEART),
    PORTAL(Effect.PORTAL),
    REDSTONE(Effect.COLOURED_DUST),
    SMOKE_LARGE(Effect.LARGE_SMOKE),
    SPELL_MOB(Effect.POTION_SWIRL),
    SPELL_WITCH(Effect.WITCH_MAGIC),
    VILLAGER_HAPPY(Effect.HAPPY_VILLAGER);

    private final Effect effect;

    ParticleEffect(final Effect effect) {
        this.effect = effect;
    }

    /**
     * Shows an amount of particles spread by the offsets around the center, to the players within
     * the range.
     */
    public void display(final float offsetX, final float offsetY, final float offsetZ, final float speed, final int amount, final Location center, final double range) {
        center.getWorld().spigot().playEffect(center, effect, 0, 0, offsetX, offsetY, offsetZ, speed, amount, (int) Math.ceil(range));
    }

    /**
     * Shows the particles to one player.
     */
    public void display(final float offsetX, final float offsetY, final float offsetZ, final float speed, final int amount, final Location center, final Player player) {
        player.spigot().playEffect(center, effect, 0, 0, offsetX, offsetY, offsetZ, speed, amount, 1);
    }

    /**
     * Shows one particle that flies off in the direction.
     */
    public void display(final Vector direction, final float speed, final Location center, final double range) {
        display((float) direction.getX(), (float) direction.getY(), (float) direction.getZ(), speed, 0, center, range);
    }
}
