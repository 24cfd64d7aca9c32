/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class NBTTagString extends NBTBase.Value<String> {

    public NBTTagString(String data) {
        super(data, 8);
    }

    @Override
    public NBTBase clone() {
        return new NBTTagString(value());
    }
}
