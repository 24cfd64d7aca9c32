/*
 * Holds one double under a name; the streams write and read it as eight bytes.
 */
package nl.pririren.nbtlib;

public class DoubleTag extends Tag {

    private final double value;

    public DoubleTag(final String name, final double value) {
        super(name);
        this.value = value;
    }

    @Override
    public Double getValue() {
        return value;
    }

    @Override
    public byte getTypeId() {
        return DOUBLE;
    }
}
