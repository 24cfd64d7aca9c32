/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the header written above a saved file. */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private String header;
    private boolean copyHeader = true;

    public String header() {
        return header;
    }

    public FileConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    public boolean copyHeader() {
        return copyHeader;
    }

    public FileConfigurationOptions copyHeader(boolean value) {
        this.copyHeader = value;
        return this;
    }
}
