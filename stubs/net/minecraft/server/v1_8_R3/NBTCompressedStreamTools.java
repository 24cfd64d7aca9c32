/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"): writes and
 * reads a compound in the NBT binary format (a named root compound). */
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Only byte, int, float, double, string, list, compound and int-array tags are handled. Short,
 * long and byte-array tags, which the server reads and writes, throw IOException here. Reads have
 * no size or depth limit, unlike the server's.
 */
public class NBTCompressedStreamTools {

    public static void a(NBTTagCompound compound, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        write(compound, out);
    }

    public static NBTTagCompound a(DataInputStream in) throws IOException {
        if (in.readByte() != 10)
            throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (NBTTagCompound) read(10, in);
    }

    private static void write(NBTBase tag, DataOutput out) throws IOException {
        switch (tag.getTypeId()) {
        case 1: out.writeByte(((NBTTagByte) tag).value()); break;
        case 3: out.writeInt(((NBTTagInt) tag).value()); break;
        case 5: out.writeFloat(((NBTTagFloat) tag).value()); break;
        case 6: out.writeDouble(((NBTTagDouble) tag).value()); break;
        case 8: out.writeUTF(((NBTTagString) tag).value()); break;
        case 11:
            int[] array = ((NBTTagIntArray) tag).value();
            out.writeInt(array.length);
            for (int i : array)
                out.writeInt(i);
            break;
        case 9:
            NBTTagList list = (NBTTagList) tag;
            out.writeByte(list.size() == 0 ? 0 : list.list.get(0).getTypeId());
            out.writeInt(list.size());
            for (NBTBase element : list.list)
                write(element, out);
            break;
        case 10:
            NBTTagCompound compound = (NBTTagCompound) tag;
            for (String key : compound.c()) {
                out.writeByte(compound.get(key).getTypeId());
                out.writeUTF(key);
                write(compound.get(key), out);
            }
            out.writeByte(0);
            break;
        default:
            throw new IOException("Unknown tag type " + tag.getTypeId());
        }
    }

    private static NBTBase read(int type, DataInput in) throws IOException {
        switch (type) {
        case 1: return new NBTTagByte(in.readByte());
        case 3: return new NBTTagInt(in.readInt());
        case 5: return new NBTTagFloat(in.readFloat());
        case 6: return new NBTTagDouble(in.readDouble());
        case 8: return new NBTTagString(in.readUTF());
        case 11:
            int[] array = new int[in.readInt()];
            for (int i = 0; i < array.length; i++)
                array[i] = in.readInt();
            return new NBTTagIntArray(array);
        case 9:
            NBTTagList list = new NBTTagList();
            int elementType = in.readByte();
            for (int i = in.readInt(); i > 0; i--)
                list.add(read(elementType, in));
            return list;
        case 10:
            NBTTagCompound compound = new NBTTagCompound();
            for (int t = in.readByte(); t != 0; t = in.readByte()) {
                String key = in.readUTF();
                compound.set(key, read(t, in));
            }
            return compound;
        default:
            throw new IOException("Unknown tag type " + type);
        }
    }
}
