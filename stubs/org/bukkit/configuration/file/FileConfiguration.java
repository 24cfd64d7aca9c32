/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): a configuration read from and saved
 * to a file. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.MemoryConfiguration;

public abstract class FileConfiguration extends MemoryConfiguration {

    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options() {
        return options;
    }

    public abstract String saveToString();

    /**
     * Bad contents come out as an IOException here. Bukkit's loadFromString and both load methods
     * throw InvalidConfigurationException for them.
     */
    public abstract void loadFromString(String contents) throws IOException;

    public void save(File file) throws IOException {
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new java.io.FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(saveToString());
        }
    }

    public void load(File file) throws IOException {
        load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (Reader in = reader) {
            char[] buffer = new char[4096];
            for (int n; (n = in.read(buffer)) > 0;)
                builder.append(buffer, 0, n);
        }
        loadFromString(builder.toString());
    }
}
