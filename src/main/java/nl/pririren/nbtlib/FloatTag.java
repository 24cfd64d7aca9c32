/*
 * Holds one float under a name; the streams write and read it as four bytes.
 */
package nl.pririren.nbtlib;

public class FloatTag extends Tag {

    private final float value;

    public FloatTag(final String name, final float value) {
        super(name);
        this.value = value;
    }

    @Override
    public Float getValue() {
        return value;
    }

    @Override
    public byte getTypeId() {
        return FLOAT;
    }
}
