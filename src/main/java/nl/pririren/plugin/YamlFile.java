package nl.pririren.plugin;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML data file: its contents are read into {@link #data} and written back from it.
 */
public class YamlFile {

    private final File file;

    /** The contents, as last read or cleared. */
    public YamlConfiguration data = new YamlConfiguration();

    public YamlFile(final File file) {
        this.file = file;
    }

    public YamlFile(final String path) {
        this(new File(path));
    }

    /**
     * Replaces the contents with an empty configuration.
     */
    public void clear() {
        data = new YamlConfiguration();
    }

    /**
     * Reads the file; a missing file reads as empty.
     */
    public void read() {
        data = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Writes the contents to the file, creating its folders.
     */
    public void write() {
        try {
            data.save(file);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }
}
