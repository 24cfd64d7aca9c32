package nl.pririren.util;

/**
 * A value that grows in a straight line with the level, from minValue at minlvl to maxValue at
 * maxlvl; below and above those levels it keeps the value at the end.
 */
public class Scaler {

    public final int minlvl, maxlvl;
    public final double minValue, maxValue;

    public Scaler(final int minlvl, final double minValue, final int maxlvl, final double maxValue) {
        this.minlvl = minlvl;
        this.minValue = minValue;
        this.maxlvl = maxlvl;
        this.maxValue = maxValue;
    }

    /**
     * @return The value at the level: Scaler(0, 10, 100, 20) gives 15 at level 50.
     */
    public double scale(final int level) {
        if (level <= minlvl || maxlvl == minlvl) return minValue;
        if (level >= maxlvl) return maxValue;
        return minValue + (maxValue - minValue) * (level - minlvl) / (maxlvl - minlvl);
    }

    public String readableScale(final int level) {
        return StringUtil.readableDecimal(scale(level));
    }

    /**
     * Takes the value at the level as a chance in percent.
     *
     * @return True with that chance.
     */
    public boolean isRandomChance(final int level) {
        return CoreUtil.random.nextDouble() * 100 < scale(level);
    }
}
