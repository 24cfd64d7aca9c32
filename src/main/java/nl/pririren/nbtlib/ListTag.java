package nl.pririren.nbtlib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of unnamed tags of one type; the type is that of its first element.
 */
public class ListTag extends Tag implements Iterable<Tag> {

    private final List<Tag> list = new ArrayList<>();

    public ListTag(final String name) {
        super(name);
    }

    public void add(final Tag tag) {
        if (!list.isEmpty() && list.get(0).getTypeId() != tag.getTypeId()) {
            throw new IllegalArgumentException("A list of type " + list.get(0).getTypeId() + " cannot hold type " + tag.getTypeId());
        }
        list.add(tag);
    }

    public boolean remove(final Tag tag) {
        return list.remove(tag);
    }

    public boolean contains(final Tag tag) {
        return list.contains(tag);
    }

    public int size() {
        return list.size();
    }

    public Tag get(final int index) {
        return list.get(index);
    }

    /**
     * @return The type id of the elements, END for an empty list.
     */
    public byte getElementType() {
        return list.isEmpty() ? END : list.get(0).getTypeId();
    }

    @Override
    public List<Tag> getValue() {
        return list;
    }

    @Override
    public Iterator<Tag> iterator() {
        return list.iterator();
    }

    @Override
    public byte getTypeId() {
        return LIST;
    }
}
