package nl.pririren.nbtlib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * A compound tag kept in a file.
 */
public class CompoundTagFile extends CompoundTag {

    private final File file;

    public CompoundTagFile(final String folder, final String name) {
        super(name, new LinkedHashMap<String, Tag>());
        this.file = new File(folder, name);
    }

    /**
     * @return The compound itself.
     */
    public CompoundTag getTag() {
        return this;
    }

    /**
     * Replaces the contents with those of the given compound.
     */
    public void setTag(final CompoundTag tag) {
        if (tag == this) return;
        clear();
        getValue().putAll(tag.getValue());
    }

    /**
     * Replaces the contents with the file's; a missing file reads as empty.
     */
    public void read() {
        clear();
        if (!file.exists()) return;
        try (NBTInputStream in = new NBTInputStream(new FileInputStream(file))) {
            setTag((CompoundTag) in.readTag());
        } catch (final IOException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    public void write() {
        file.getParentFile().mkdirs();
        try (NBTOutputStream out = new NBTOutputStream(new FileOutputStream(file))) {
            out.writeTag(this);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean delete() {
        return file.delete();
    }
}
