/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the effect types by their 1.8 ids. */
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

public class PotionEffectType {

    private static final Map<Integer, PotionEffectType> byId = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED", false);
    public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW", false);
    public static final PotionEffectType FAST_DIGGING = new PotionEffectType(3, "FAST_DIGGING", false);
    public static final PotionEffectType SLOW_DIGGING = new PotionEffectType(4, "SLOW_DIGGING", false);
    public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType(5, "INCREASE_DAMAGE", false);
    public static final PotionEffectType HEAL = new PotionEffectType(6, "HEAL", true);
    public static final PotionEffectType HARM = new PotionEffectType(7, "HARM", true);
    public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP", false);
    public static final PotionEffectType CONFUSION = new PotionEffectType(9, "CONFUSION", false);
    public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION", false);
    /**
     * Id 11 is not defined here, so getById(11) gives null, unlike Bukkit, where it is
     * DAMAGE_RESISTANCE; ids 21 to 23 are absent too.
     */
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType(12, "FIRE_RESISTANCE", false);
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING", false);
    public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "INVISIBILITY", false);
    public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS", false);
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION", false);
    public static final PotionEffectType HUNGER = new PotionEffectType(17, "HUNGER", false);
    public static final PotionEffectType WEAKNESS = new PotionEffectType(18, "WEAKNESS", false);
    public static final PotionEffectType POISON = new PotionEffectType(19, "POISON", false);
    public static final PotionEffectType WITHER = new PotionEffectType(20, "WITHER", false);

    private final int id;
    private final String name;
    private final boolean instant;

    protected PotionEffectType(int id, String name, boolean instant) {
        this.id = id;
        this.name = name;
        this.instant = instant;
        byId.put(id, this);
    }

    public String getName() {
        return name;
    }

    public boolean isInstant() {
        return instant;
    }

    /**
     * Keeps the duration unchanged, unlike Bukkit, which scales it by the type's duration modifier
     * and uses 1 for instant types.
     */
    public PotionEffect createEffect(int duration, int amplifier) {
        return new PotionEffect(this, duration, amplifier);
    }

    public static PotionEffectType getById(int id) {
        return byId.get(id);
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + name + "]";
    }
}
