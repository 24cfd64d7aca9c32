/*
 * Holds one byte under a name; the streams write and read it as a single byte.
 */
package nl.pririren.nbtlib;

public class ByteTag extends Tag {

    private final byte value;

    public ByteTag(final String name, final byte value) {
        super(name);
        this.value = value;
    }

    @Override
    public Byte getValue() {
        return value;
    }

    @Override
    public byte getTypeId() {
        return BYTE;
    }
}
