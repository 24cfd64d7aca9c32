package nl.pririren.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import nl.pririren.nbtlib.CompoundTag;
import nl.pririren.nbtlib.NBTInputStream;
import nl.pririren.nbtlib.NBTOutputStream;
import nl.pririren.nbtlib.Tag;

/**
 * Reads and writes an NBT tag from and to a file.
 *
 */
public class NBTFile {
    private final File file;

    private Tag tagCompound;

    public NBTFile(final File file) {
        this.file = file;
    }

    public NBTFile(final String folder, final String name) {
        this(new File(folder, name));
    }

    public NBTFile(final String path) {
        this(new File(path));
    }

    /**
     * Replaces the loaded contents with an empty compound tag.
     */
    public void clear() {
        // The root compound is named after the file, e.g. "data.dat" for a file of that name.
        tagCompound = new CompoundTag(file.getName(), new HashMap<String, Tag>());
    }

    /**
     * Reads the file from disk.
     */
    public void read() {
        try {
            if (file.exists()) {
                try (final NBTInputStream input = new NBTInputStream(new FileInputStream(file))) {
                    tagCompound = input.readTag();
                }
            } else {
                // A missing file loads as an empty compound instead of leaving the tag unset.
                clear();
            }
        } catch (final IOException e) {
            // On a read error, the previously loaded tag stays in place, or null if none was ever
            // loaded.
            e.printStackTrace();
        }
    }

    /**
     * Writes the compound tag to disk.
     */
    public void write() {
        try {
            if (!file.exists()) file.createNewFile();

            try (final NBTOutputStream output = new NBTOutputStream(new FileOutputStream(file))) {
                output.writeTag(tagCompound);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return True if the file exists.
     */
    public boolean exists() {
        return file.exists();
    }
}
