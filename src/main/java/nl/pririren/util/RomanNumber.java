/*
 * Writes an int in Roman numerals by greedy subtraction over paired value and numeral tables.
 */
package nl.pririren.util;

public class RomanNumber {

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * 14 gives "XIV"; 0 and less give an empty text.
     */
    public static String RomanNumerals(int number) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            // This takes each value as often as it fits: 14 takes X, skips IX and V, then takes
            // IV. Both tables must stay in step and descending.
            for (; number >= VALUES[i]; number -= VALUES[i]) {
                builder.append(NUMERALS[i]);
            }
        }
        return builder.toString();
    }
}
