/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class NBTTagFloat extends NBTBase.Value<Float> {

    public NBTTagFloat(float data) {
        super(data, 5);
    }

    @Override
    public NBTBase clone() {
        return new NBTTagFloat(value());
    }
}
