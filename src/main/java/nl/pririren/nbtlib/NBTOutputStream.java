/*
 * Writes tags in the same layout NBTInputStream reads, compressed or raw, with writePayload
 * recursing for lists and compounds. Closing the stream is needed to finish the output, because a
 * gzip stream writes its trailer only on close.
 */
package nl.pririren.nbtlib;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Writes named tags in the NBT binary format; files are gzip-compressed.
 */
public class NBTOutputStream implements Closeable {

    private final DataOutputStream out;

    /**
     * @param out The stream to write to, gzip-compressed as NBT files are.
     */
    public NBTOutputStream(final OutputStream out) throws IOException {
        // Compressed by default, matching the one-argument NBTInputStream constructor.
        this(out, true);
    }

    public NBTOutputStream(final OutputStream out, final boolean compressed) throws IOException {
        this.out = new DataOutputStream(compressed ? new GZIPOutputStream(out) : out);
    }

    /**
     * Writes the tag with its type and name.
     */
    public void writeTag(final Tag tag) throws IOException {
        // The top-level tag is written under its own name.
        writeTag(tag.getName(), tag);
    }

    /**
     * Compound entries use this name, the map key, rather than the tag's own name, so the key is
     * what a reader sees.
     */
    private void writeTag(final String name, final Tag tag) throws IOException {
        out.writeByte(tag.getTypeId());
        out.writeUTF(name);
        writePayload(tag);
    }

    private void writePayload(final Tag tag) throws IOException {
        switch (tag.getTypeId()) {
        case Tag.BYTE:
            out.writeByte(((ByteTag) tag).getValue());
            break;
        case Tag.INT:
            out.writeInt(((IntTag) tag).getValue());
            break;
        case Tag.FLOAT:
            out.writeFloat(((FloatTag) tag).getValue());
            break;
        case Tag.DOUBLE:
            out.writeDouble(((DoubleTag) tag).getValue());
            break;
        case Tag.STRING:
            out.writeUTF(((StringTag) tag).getValue());
            break;
        case Tag.INT_ARRAY:
            final int[] array = ((IntArrayTag) tag).getValue();
            out.writeInt(array.length);
            for (final int i : array) {
                out.writeInt(i);
            }
            break;
        case Tag.LIST:
            final ListTag list = (ListTag) tag;
            // The element type comes from the first element, or END for an empty list, and is
            // written once for the whole list.
            out.writeByte(list.getElementType());
            out.writeInt(list.size());
            for (final Tag element : list.getValue()) {
                // Elements are written as bare payloads with no type byte or name, as the reader
                // expects.
                writePayload(element);
            }
            break;
        case Tag.COMPOUND:
            for (final Map.Entry<String, Tag> element : ((CompoundTag) tag).getValue().entrySet()) {
                writeTag(element.getKey(), element.getValue());
            }
            // The end byte marks where the compound stops; without it a reader would take the
            // following bytes as another entry.
            out.writeByte(Tag.END);
            break;
        default:
            // Tags whose type id has no case here are rejected instead of written without a
            // payload.
            throw new IOException("Invalid tag type: " + tag.getTypeId());
        }
    }

    @Override
    public void close() throws IOException {
        // Closing also closes the wrapped stream, and for gzip output this writes the trailer that
        // a reader needs.
        out.close();
    }
}
