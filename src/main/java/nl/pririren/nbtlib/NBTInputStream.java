package nl.pririren.nbtlib;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Reads named tags in the NBT binary format; files are gzip-compressed.
 */
public class NBTInputStream implements Closeable {

    private final DataInputStream in;

    /**
     * @param in The stream to read, gzip-compressed as NBT files are.
     */
    public NBTInputStream(final InputStream in) throws IOException {
        // Compression is the default, so raw bytes such as an item tag must use the two-argument
        // constructor with false.
        this(in, true);
    }

    public NBTInputStream(final InputStream in, final boolean compressed) throws IOException {
        this.in = new DataInputStream(compressed ? new GZIPInputStream(in) : in);
    }

    /**
     * Reads a tag with its type and name.
     */
    public Tag readTag() throws IOException {
        final byte type = in.readByte();
        // An end byte is only valid as a compound's terminator, never where a named tag should
        // start.
        if (type == Tag.END) throw new IOException("Unexpected end tag");
        // The name follows the type byte as a two-byte-length modified UTF-8 string, the same form
        // readUTF reads.
        return readPayload(type, in.readUTF());
    }

    private Tag readPayload(final byte type, final String name) throws IOException {
        switch (type) {
        case Tag.BYTE:
            return new ByteTag(name, in.readByte());
        case Tag.INT:
            return new IntTag(name, in.readInt());
        case Tag.FLOAT:
            return new FloatTag(name, in.readFloat());
        case Tag.DOUBLE:
            return new DoubleTag(name, in.readDouble());
        case Tag.STRING:
            return new StringTag(name, in.readUTF());
        case Tag.INT_ARRAY:
            // An int array is an int count followed by that many ints; a count of 3 reads 12 more
            // bytes.
            final int[] array = new int[in.readInt()];
            for (int i = 0; i < array.length; i++) {
                array[i] = in.readInt();
            }
            return new IntArrayTag(name, array);
        case Tag.LIST:
            final byte elementType = in.readByte();
            final ListTag list = new ListTag(name);
            // A list gives one element type and an int count, then bare payloads with no type or
            // name, so each element is read with an empty name.
            for (int i = in.readInt(); i > 0; i--) {
                list.add(readPayload(elementType, ""));
            }
            return list;
        case Tag.COMPOUND:
            final Map<String, Tag> map = new LinkedHashMap<>();
            // Entries run until an end byte; each has its own type byte and name, and the name is
            // also the map key.
            for (byte t = in.readByte(); t != Tag.END; t = in.readByte()) {
                final String key = in.readUTF();
                map.put(key, readPayload(t, key));
            }
            return new CompoundTag(name, map);
        default:
            // Any type id without a case here, such as 2, 4 or 7, fails the whole read.
            throw new IOException("Invalid tag type: " + type);
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
