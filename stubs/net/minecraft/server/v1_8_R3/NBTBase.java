/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"): an NBT tag. */
package net.minecraft.server.v1_8_R3;

/**
 * Value tags print bare here; the server appends b, f and d to byte, float and double text.
 */
public abstract class NBTBase {

    public abstract byte getTypeId();

    @Override
    public abstract NBTBase clone();

    /** A tag that holds a single value. */
    abstract static class Value<T> extends NBTBase {
        private final T data;
        private final byte type;

        Value(T data, int type) {
            this.data = data;
            this.type = (byte) type;
        }

        T value() {
            return data;
        }

        @Override
        public byte getTypeId() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Value && ((Value<?>) o).type == type && java.util.Objects.deepEquals(data, ((Value<?>) o).data);
        }

        @Override
        public int hashCode() {
            return type;
        }

        @Override
        public String toString() {
            return data instanceof int[] ? java.util.Arrays.toString((int[]) data) : String.valueOf(data);
        }
    }
}
