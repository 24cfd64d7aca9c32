/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class NBTTagInt extends NBTBase.Value<Integer> {

    public NBTTagInt(int data) {
        super(data, 3);
    }

    @Override
    public NBTBase clone() {
        return new NBTTagInt(value());
    }
}
