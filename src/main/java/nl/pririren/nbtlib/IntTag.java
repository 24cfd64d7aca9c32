/*
 * Holds one int under a name; the streams write and read it as four bytes.
 */
package nl.pririren.nbtlib;

public class IntTag extends Tag {

    private final int value;

    public IntTag(final String name, final int value) {
        super(name);
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public byte getTypeId() {
        return INT;
    }
}
