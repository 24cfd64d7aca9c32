/*
 * Holds an int array under a name, written as a count then the ints; the array is kept as given,
 * not copied.
 */
package nl.pririren.nbtlib;

import java.util.Arrays;

public class IntArrayTag extends Tag {

    private final int[] value;

    public IntArrayTag(final String name, final int[] value) {
        super(name);
        this.value = value;
    }

    @Override
    public int[] getValue() {
        return value;
    }

    @Override
    public byte getTypeId() {
        return INT_ARRAY;
    }

    @Override
    public String toString() {
        return "IntArrayTag(\"" + getName() + "\"): " + Arrays.toString(value);
    }
}
