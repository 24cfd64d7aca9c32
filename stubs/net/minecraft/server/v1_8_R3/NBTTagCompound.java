/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"): named tags. A
 * getter of a missing key answers the empty value. */
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Getters here match only the exact tag class, so getInt of a byte tag gives 0, where the server's
 * getInt and getFloat convert any numeric tag.
 */
public class NBTTagCompound extends NBTBase {

    private Map<String, NBTBase> map = new HashMap<>();

    public Set<String> c() {
        return map.keySet();
    }

    public void set(String key, NBTBase value) {
        map.put(key, value);
    }

    public NBTBase get(String key) {
        return map.get(key);
    }

    public void setBoolean(String key, boolean value) {
        set(key, new NBTTagByte((byte) (value ? 1 : 0)));
    }

    public void setInt(String key, int value) {
        set(key, new NBTTagInt(value));
    }

    public void setFloat(String key, float value) {
        set(key, new NBTTagFloat(value));
    }

    public void setString(String key, String value) {
        set(key, new NBTTagString(value));
    }

    public void setIntArray(String key, int[] value) {
        set(key, new NBTTagIntArray(value));
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    public void remove(String key) {
        map.remove(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    private <T> T value(String key, Class<? extends NBTBase> type, T def) {
        NBTBase tag = map.get(key);
        @SuppressWarnings("unchecked")
        T value = type.isInstance(tag) ? ((Value<T>) tag).value() : def;
        return value;
    }

    public int getInt(String key) {
        return value(key, NBTTagInt.class, 0);
    }

    public float getFloat(String key) {
        return value(key, NBTTagFloat.class, 0f);
    }

    public String getString(String key) {
        return value(key, NBTTagString.class, "");
    }

    public int[] getIntArray(String key) {
        return value(key, NBTTagIntArray.class, new int[0]);
    }

    public NBTTagCompound getCompound(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    @Override
    public byte getTypeId() {
        return 10;
    }

    @Override
    public NBTBase clone() {
        NBTTagCompound clone = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : map.entrySet())
            clone.set(e.getKey(), e.getValue().clone());
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && map.equals(((NBTTagCompound) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        // Prints as Java map text with key=value, not the server's key:value form.
        return map.toString();
    }
}
