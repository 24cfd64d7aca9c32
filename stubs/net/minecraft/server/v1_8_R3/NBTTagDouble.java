/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class NBTTagDouble extends NBTBase.Value<Double> {

    public NBTTagDouble(double data) {
        super(data, 6);
    }

    @Override
    public NBTBase clone() {
        return new NBTTagDouble(value());
    }
}
