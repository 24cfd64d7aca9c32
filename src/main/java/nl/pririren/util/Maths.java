package nl.pririren.util;

public class Maths {

    /**
     * @return The value, raised to min or lowered to max.
     */
    public static int clamp(final int value, final int min, final int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double clamp(final double value, final double min, final double max) {
        return Math.max(min, Math.min(max, value));
    }
}
