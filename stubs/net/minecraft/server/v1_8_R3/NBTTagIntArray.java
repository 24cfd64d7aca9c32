/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class NBTTagIntArray extends NBTBase.Value<int[]> {

    public NBTTagIntArray(int[] data) {
        super(data, 11);
    }

    @Override
    public NBTBase clone() {
        return new NBTTagIntArray(value().clone());
    }
}
