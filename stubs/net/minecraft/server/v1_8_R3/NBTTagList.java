/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"): a list of
 * tags of one type. */
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixed element types are kept here; the server's add drops tags unlike the list's type.
 */
public class NBTTagList extends NBTBase {

    final List<NBTBase> list = new ArrayList<>();

    public void add(NBTBase tag) {
        list.add(tag);
    }

    public int size() {
        return list.size();
    }

    @Override
    public byte getTypeId() {
        return 9;
    }

    @Override
    public NBTBase clone() {
        NBTTagList clone = new NBTTagList();
        for (NBTBase tag : list)
            clone.add(tag.clone());
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList && list.equals(((NBTTagList) o).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
