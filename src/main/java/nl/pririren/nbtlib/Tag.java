package nl.pririren.nbtlib;

/**
 * A named NBT tag. Two tags are equal when they are of one type and hold equal values, whatever
 * their names, so a tag read back from a list equals the one that was written.
 */
public abstract class Tag {

    public static final byte END = 0, BYTE = 1, INT = 3, FLOAT = 5, DOUBLE = 6, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11;

    private final String name;

    protected Tag(final String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public abstract Object getValue();

    /**
     * @return The NBT type id, one of the constants of this class.
     */
    public abstract byte getTypeId();

    @Override
    public boolean equals(final Object o) {
        return o instanceof Tag && ((Tag) o).getTypeId() == getTypeId() && java.util.Objects.deepEquals(((Tag) o).getValue(), getValue());
    }

    @Override
    public int hashCode() {
        return getTypeId();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(\"" + name + "\"): " + getValue();
    }
}
