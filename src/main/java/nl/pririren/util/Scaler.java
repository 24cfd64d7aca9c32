package nl.pririren.util;

/**
 * A value that grows in a straight line with the level, from minvalue at minlvl to maxvalue at
 * maxlvl; below and above those levels it keeps the value at the end.
 */
public class Scaler {

    public final int minlvl, maxlvl;
    public final double minvalue, maxvalue;

    public Scaler(final int minlvl, final double minvalue, final int maxlvl, final double maxvalue) {
        this.minlvl = minlvl;
        this.minvalue = minvalue;
        this.maxlvl = maxlvl;
        this.maxvalue = maxvalue;
    }

    /**
     * @return The value at the level: Scaler(0, 10, 100, 20) gives 15 at level 50.
     */
    public double scale(final int level) {
        if (level <= minlvl || maxlvl == minlvl) return minvalue;
        if (level >= maxlvl) return maxvalue;
        return minvalue + (maxvalue - minvalue) * (level - minlvl) / (maxlvl - minlvl);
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
