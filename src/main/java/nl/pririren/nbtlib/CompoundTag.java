package nl.pririren.nbtlib;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Tags by name. The put and remove methods return the compound itself, so calls can be chained.
 */
public class CompoundTag extends Tag {

    private final Map<String, Tag> map;

    public CompoundTag() {
        this("", new LinkedHashMap<String, Tag>());
    }

    public CompoundTag(final String name, final Map<String, Tag> map) {
        super(name);
        this.map = map;
    }

    public boolean containsKey(final String key) {
        return map.containsKey(key);
    }

    /**
     * @param key The name of a tag.
     * @param type An NBT type id.
     * @return True if the compound holds a tag of that type under the name.
     */
    public boolean hasValueOfType(final String key, final byte type) {
        final Tag tag = map.get(key);
        return tag != null && tag.getTypeId() == type;
    }

    public Tag getTag(final String key) {
        return map.get(key);
    }

    public CompoundTag putTag(final String key, final Tag tag) {
        map.put(key, tag);
        return this;
    }

    public CompoundTag remove(final String key) {
        map.remove(key);
        return this;
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void clear() {
        map.clear();
    }

    public CompoundTag putInteger(final String key, final int value) {
        return putTag(key, new IntTag(key, value));
    }

    /**
     * @return The integer under the name, 0 when there is none.
     */
    public int getInteger(final String key) {
        final Tag tag = map.get(key);
        return tag instanceof IntTag ? ((IntTag) tag).getValue() : 0;
    }

    public CompoundTag putIntegerArray(final String key, final int[] value) {
        return putTag(key, new IntArrayTag(key, value));
    }

    /**
     * @return The integer array under the name, or null.
     */
    public int[] getIntegerArray(final String key) {
        final Tag tag = map.get(key);
        return tag instanceof IntArrayTag ? ((IntArrayTag) tag).getValue() : null;
    }

    public CompoundTag putString(final String key, final String value) {
        return putTag(key, new StringTag(key, value));
    }

    /**
     * @return The string under the name, or null.
     */
    public String getString(final String key) {
        final Tag tag = map.get(key);
        return tag instanceof StringTag ? ((StringTag) tag).getValue() : null;
    }

    /**
     * @return The list under the name, or null.
     */
    public ListTag getList(final String key) {
        final Tag tag = map.get(key);
        return tag instanceof ListTag ? (ListTag) tag : null;
    }

    /**
     * @return The compound under the name, or null.
     */
    public CompoundTag getCompound(final String key) {
        final Tag tag = map.get(key);
        return tag instanceof CompoundTag ? (CompoundTag) tag : null;
    }

    @Override
    public Map<String, Tag> getValue() {
        return map;
    }

    @Override
    public byte getTypeId() {
        return COMPOUND;
    }
}
