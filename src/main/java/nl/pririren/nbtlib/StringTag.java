/*
 * Holds one string under a name; the streams write and read it with writeUTF and readUTF.
 */
package nl.pririren.nbtlib;

public class StringTag extends Tag {

    private final String value;

    public StringTag(final String name, final String value) {
        super(name);
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public byte getTypeId() {
        return STRING;
    }
}
