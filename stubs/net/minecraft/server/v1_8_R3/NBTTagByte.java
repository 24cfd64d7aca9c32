/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class NBTTagByte extends NBTBase.Value<Byte> {

    public NBTTagByte(byte data) {
        super(data, 1);
    }

    @Override
    public NBTBase clone() {
        return new NBTTagByte(value());
    }
}
