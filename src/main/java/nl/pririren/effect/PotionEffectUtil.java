package nl.pririren.effect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionEffectUtil {

    /**
     * Gives the effect, replacing one of the same type.
     *
     * @param level The level, 1 for the first.
     * @param seconds How long it lasts.
     */
    public static void addPotionEffect(final LivingEntity entity, final PotionEffectType type, final int level, final int seconds, final boolean ambient, final boolean particles) {
        entity.addPotionEffect(new PotionEffect(type, seconds * 20, level - 1, ambient, particles), true);
    }
}
