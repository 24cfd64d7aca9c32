package nl.pririren.plugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A simple utility class to update old configuration files to the current version of a plugin.
 */
public class VersionedConfiguration {

    /**
     * File is a YAML file.
     */
    public static final char YAML = ':';

    /**
     * File is a java.util.Properties file.
     */
    public static final char FILE_PROPERTIES = '=';

    /**
     * This interface allows the updater to request a new input stream. It will be copied to a file if the current file should be overwritten.
     */
    public static interface InputStreamProvider {
        /**
         * This is called once for each reader that needs the resource, so it must return a new,
         * unread stream every time. A null return surfaces as an IllegalArgumentException from
         * updateFile.
         */
        public InputStream getNewStream();
    }

    /**
     * This class is like the normal {@link Properties} class, but it preserves insertion order.
     */
    public static class LinkedProperties extends Properties {

        private static final long serialVersionUID = 1L;

        private Map<String, String> linkedMap = new LinkedHashMap<>();

        public LinkedProperties() {
        }

        public LinkedProperties(final Properties defaults) {
            super(defaults);
        }

        @SuppressWarnings("rawtypes")
        @Override
        public Set entrySet() {
            return linkedMap.entrySet();
        }

        @Override
        public Object get(final Object key) {
            return linkedMap.get(key);
        }

        @Override
        public Object remove(final Object key) {
            return linkedMap.remove(key);
        }

        @Override
        public boolean containsKey(final Object key) {
            return linkedMap.containsKey(key);
        }

        @Override
        public String getProperty(final String key) {
            // This looks only in linkedMap; the defaults given to the constructor are not
            // consulted, and a non-String value reads as null.
            final Object oval = get(key);
            if (oval == null) {
                return null;
            }
            return (oval instanceof String) ? (String) oval : null;
        }

        @SuppressWarnings("rawtypes")
        @Override
        public Set keySet() {
            return linkedMap.keySet();
        }

        public void list(final List<String> list) {
            // These are the two characters backslash and n, so a multi-line value is written on
            // one line in the escaped form that Properties.load turns back into a line break.
            // A backslash is doubled first, so that Properties.load reads it back as one.
            final String newline = String.valueOf('\\') + String.valueOf('n');

            for (final Map.Entry<String, String> e : linkedMap.entrySet()) {
                final String value = e.getValue().replace("\\", "\\\\").replace("\n", newline); // Replace line breaks.

                // Entries are written as key=value in insertion order.
                list.add(e.getKey() + '=' + value); // Add this config entry.
            }
        }

        @Override
        public String put(final Object key, final Object value) {
            // Properties.load stores entries through put, so this override fills linkedMap in file
            // order. Keys and values must be Strings; anything else fails the cast.
            return linkedMap.put((String) key, (String) value);
        }

        @Override
        public int size() {
            return linkedMap.size();
        }

        @SuppressWarnings("rawtypes")
        @Override
        public Collection values() {
            return linkedMap.values();
        }
    }

    /**
     * Update a configuration file.
     *
     * @param plugin The plugin which contains the resource.
     * @param resourceName The name of the resource to read.
     * @param outputFile The output location for the resource.
     * @param fileType The type of the file specified, as one of the static fields of the {@link VersionedConfiguration} class.
     * @return The file as specified, so it can be chained with other methods that take a {@link File} argument.
     * @throws IllegalArgumentException When no resource is found.
     */
    public static File updateFile(final Plugin plugin, final String resourceName, final File outputFile, final char fileType) {
        final InputStreamProvider provider = new InputStreamProvider() {
            @Override
            public InputStream getNewStream() {
                // A new stream is requested from the plugin on every call.
                return plugin.getResource(resourceName);
            }
        };

        // The plugin version from its description is both compared with the file's version line
        // and written into it.
        return updateFile(plugin.getDescription().getVersion(), plugin.getLogger(), provider, outputFile, fileType);
    }

    /**
     * Update a configuration file.
     *
     * @param version The current plugin version.
     * @param log The {@link Logger} which should be informed about errors.
     * @param provider The object to retrieve a new {@link InputStream} from.
     * @param outputFile The output location for the resource.
     * @param fileType The type of the file specified, as one of the static fields of the {@link VersionedConfiguration} class.
     * @return The file as specified, so it can be chained with other methods that take a {@link File} argument.
     * @throws IllegalArgumentException When no resource is found.
     */
    public static File updateFile(final String version, final Logger log, final InputStreamProvider provider, final File outputFile, final char fileType) throws IllegalArgumentException {
        boolean success = false;

        // A missing file skips the update and receives the default resource below.
        if (outputFile.exists()) {
            // Update the existing file.
            Updater updater = null;

            try {
                updater = new Updater(version, provider, outputFile, fileType);

                success = updater.validateAndUpdate(log, outputFile.getName());
            } catch (final NullPointerException e) {
                // This is reached when the provider returned null, since InputStreamReader rejects
                // a null stream.
                throw new IllegalArgumentException(new StringBuilder("Error: no resource found for ").append(outputFile.getName()).toString());
            } catch (final IOException e) {
                // After an I/O error, success stays false, so the existing file is overwritten
                // with the default resource below.
                log.severe(new StringBuilder("Error! [").append(e.getClass().getSimpleName()).append("] ").append(e.getMessage()).toString());
                e.printStackTrace();
            } finally {
                if (updater != null) {
                    // This runs before the default resource is copied, so the readers on the old
                    // file are already closed.
                    updater.close();
                }
            }
        }

        if (!success) {
            // File missing, version unreadable or update failed. Place the default resource.
            log.info(new StringBuilder("Placing default ").append(outputFile.getName()).toString());
            CoreConfig.copyInputStreamToFile(provider.getNewStream(), outputFile);
        }

        return outputFile;
    }

    /**
     * The class which in-turn does the updating of files. Should not be used by external classes.
     */
    private static final class Updater {

        /**
         * This is always the first line of an updated file. versionOf skips the first line and
         * reads the version from the second, which update() writes as "# version=".
         */
        private static final String WARNING = "## Auto-update version. Do not change!";

        final BufferedReader embedded; // Use this to load defaults.
        final BufferedReader lineReader; // Use this to read lines
        final BufferedReader current; // Use this to load old settings.
        final char keySplit;

        final File outputFile;
        String newversion;
        int settingsChanged = 0;

        PrintWriter writer; // Writes to the output file.

        /**
         * Constructs a new Updater to update a file to the current version.
         *
         * @param version The current version. Normally Plugin.getDescription().getVersion().
         * @param provider The object to get the resource from.
         * @param file The file to validate and update.
         * @param keySplit The type of the file, as one of the static fields of the {@link VersionedConfiguration} class.
         * @throws FileNotFoundException if the file can't be found.
         */
        Updater(final String version, final InputStreamProvider provider, final File file, final char keySplit) throws FileNotFoundException {
            this.outputFile = file;
            this.newversion = version;
            this.keySplit = keySplit;

            // The resource is opened twice: one copy is parsed for defaults, the other is scanned
            // line by line for comments.
            this.embedded = new BufferedReader(new InputStreamReader(provider.getNewStream()));
            this.lineReader = new BufferedReader(new InputStreamReader(provider.getNewStream()));
            this.current = new BufferedReader(new FileReader(file));
        }

        void close() {
            try {
                embedded.close();
                lineReader.close();
                current.close();
                writer.close();
            } catch (final IOException | NullPointerException ignore) {
            }
        }

        /**
         * Checks if the current file version matches the new version and updates the file if it does not.
         *
         * @param log The {@link Logger} to inform about the update.
         * @param resourceName The name used as prefix in log messages.
         * @return {@code true} if the file is up-to-date or has been updated. {@code false} if the version of the current file can't be read and the file
         *         needs to be replaced.
         * @throws IOException When it can't access neither the current file, nor the resource.
         */
        public boolean validateAndUpdate(final Logger log, final String resourceName) throws IOException {
            String fileversion = null;

            try {
                // This consumes the first two lines of current, so the later parse of current
                // starts at the third line.
                fileversion = versionOf(current);
            } catch (IOException | NumberFormatException | IndexOutOfBoundsException | NullPointerException e) {
                // Any failure to read a version, such as a file with fewer than two lines, makes
                // updateFile place the default resource.
                return false;
            }

            // This is an exact string comparison: "1.0" and "1.0.0" differ and trigger an update,
            // and a trailing space counts.
            if (fileversion.equals(newversion)) {
                // Up-to-date.
                return true;
            }

            // Up-date file!
            log.info(new StringBuilder(String.valueOf(resourceName)).append(" Updating to version ").append(newversion).toString());

            final int changed = update(); // This throws an IOException if it fails.

            log.info(new StringBuilder(String.valueOf(resourceName)).append(" Success. Added ").append(changed).append(" settings").toString());

            return true;
        }

        private String versionOf(final BufferedReader reader) throws IOException, IndexOutOfBoundsException, NullPointerException {
            reader.readLine();
            String line = reader.readLine();

            // Everything after the first '=' is the version: "# version=2.1" gives "2.1". Without
            // an '=', indexOf returns -1 and the whole line is used.
            return line.substring(line.indexOf('=') + 1);
        }

        /**
         * Updates the file.
         *
         * @return The difference in the number of settings between the bundled and the existing file.
         */
        int update() throws IOException {
            // Create the list of values.
            final ArrayList<String> lines = (this.keySplit == YAML) ? getYamlValues() : getPropertiesValues();
            String line = null;
            int linenum = 0;

            // The resource is expected to start with the same two header lines that update()
            // writes, so line indexes below count from the third line.
            lineReader.readLine(); // Skip warning message.
            lineReader.readLine(); // Skip version.

            while ((line = lineReader.readLine()) != null) {
                // Read all comments.
                final String trimmedline = line.trim();

                // Each blank or comment line of the resource is re-inserted at its own line index,
                // clamped to just before the last collected line. For example, with 5 lines
                // collected, a comment at index 8 goes to index 4, and with none collected it goes
                // to index 0. This is needed because the regenerated YAML or Properties text
                // carries no comments.
                if (trimmedline.isEmpty() || trimmedline.startsWith("#")) {
                    // Non configuration line, add it to the list.
                    lines.add(Math.max(0, Math.min(lines.size() - 1, linenum)), line); // Keep the line above at the same position.
                }

                // Every line is counted, settings included, so the index tracks the line's
                // position in the resource.
                linenum++;
            }

            // Open the file to write to it.
            writer = new PrintWriter(outputFile);

            // Write the warning.
            writer.println(WARNING);

            // Write the version.
            writer.println(new StringBuilder("# version=").append(newversion).toString());

            // Write the contents.
            for (final String s : lines) {
                writer.println(s);
                writer.flush();
            }

            // This is the count from getYamlValues or getPropertiesValues, not the number of lines
            // written.
            return settingsChanged;
        }

        /**
         * Creates a list with all the lines of the YAML file, with values from the old config inserted.
         *
         * @return A list with all the lines of the YAML file.
         */
        @SuppressWarnings("deprecation")
        ArrayList<String> getYamlValues() {
            final YamlConfiguration embeddedConfig = YamlConfiguration.loadConfiguration(embedded);
            final MemoryConfiguration fileConfig = YamlConfiguration.loadConfiguration(current);

            final Map<String, Object> embeddedValues = embeddedConfig.getValues(true);
            final Map<String, Object> fileValues = fileConfig.getValues(true);

            // Only the difference in key counts is recorded: 12 bundled keys against 10 old ones
            // gives 2, whichever keys they are. With getValues(true), section nodes count as keys
            // too.
            settingsChanged = Math.abs(embeddedValues.size() - fileValues.size());
            // Old keys the bundled config no longer has are dropped. Removing through keySet()
            // also removes them from fileValues.
            fileValues.keySet().retainAll(embeddedValues.keySet());

            // Copy the old leaf values into the embedded config itself, not into a detached copy of its values.
            for (final Map.Entry<String, Object> e : fileValues.entrySet()) {
                // getValues(true) also lists section nodes. Setting one would replace the whole
                // section, so only leaf values are copied.
                if (!(e.getValue() instanceof ConfigurationSection)) {
                    embeddedConfig.set(e.getKey(), e.getValue());
                }
            }

            // No header is emitted, so the resource's comments, re-inserted by update(), do not
            // also appear at the top.
            embeddedConfig.options().header(null).copyHeader(false);

            final String yaml = embeddedConfig.saveToString();
            // The text is split into one list entry per line so update() can insert comment lines
            // between entries.
            return new ArrayList<>(Arrays.asList(yaml.split("\n")));
        }

        /**
         * Creates a list with all the lines of a Properties file, with values from the old config inserted.
         *
         * @return A list with all the lines of the file.
         */
        @SuppressWarnings("unchecked")
        ArrayList<String> getPropertiesValues() {
            final ArrayList<String> resultList = new ArrayList<>();
            final LinkedProperties embeddedProperties = new LinkedProperties();
            final LinkedProperties fileProperties = new LinkedProperties();

            try {
                embeddedProperties.load(embedded);
                fileProperties.load(current);

                // This is the same count-only difference as in getYamlValues.
                settingsChanged = Math.abs(embeddedProperties.keySet().size() - fileProperties.keySet().size());

                for (final Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) fileProperties.entrySet()) {
                    if (embeddedProperties.containsKey(entry.getKey())) {
                        embeddedProperties.setProperty(entry.getKey(), entry.getValue());
                    }
                }

                embeddedProperties.list(resultList);

                return resultList;
            } catch (final IOException e) {
                // On a read error, an empty list is returned.
                e.printStackTrace();
            }

            return resultList;
        }
    }
}
