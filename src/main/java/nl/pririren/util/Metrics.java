package nl.pririren.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Reports how a plugin is used to a statistics server: its version, the server's and the graphs
 * that the plugin builds. Its settings file, PluginMetrics/config.yml in the plugins folder,
 * names the server's address, holds the server's id, and lets the owner opt out.
 */
public class Metrics {

    /** Minutes between two reports. */
    private static final int PING_INTERVAL = 15;

    /**
     * A graph: a name and the plotters whose values are reported under it.
     */
    public static class Graph {

        private final String name;
        private final List<Plotter> plotters = new ArrayList<>();

        private Graph(final String name) {
            this.name = name;
        }

        public void addPlotter(final Plotter plotter) {
            plotters.add(plotter);
        }
    }

    /**
     * A named value of a graph, read at every report.
     */
    public abstract static class Plotter {

        private final String name;

        public Plotter(final String name) {
            this.name = name;
        }

        public abstract int getValue();
    }

    private final Plugin plugin;
    private final File configurationFile;
    private final YamlConfiguration configuration;
    private final List<Graph> graphs = new ArrayList<>();

    /**
     * Reads the settings file, writing its defaults first when it is new.
     */
    public Metrics(final Plugin plugin) throws IOException {
        this.plugin = plugin;
        this.configurationFile = new File(new File(plugin.getDataFolder().getParentFile(), "PluginMetrics"), "config.yml");
        this.configuration = YamlConfiguration.loadConfiguration(configurationFile);
        if (configuration.getString("guid") == null) {
            configuration.set("opt-out", false);
            configuration.set("guid", UUID.randomUUID().toString());
            configuration.set("url", "http://localhost:8089/plugin/");
            configuration.save(configurationFile);
        }
    }

    public Graph createGraph(final String name) {
        final Graph graph = new Graph(name);
        graphs.add(graph);
        return graph;
    }

    public boolean isOptOut() {
        return configuration.getBoolean("opt-out", false);
    }

    /**
     * Reports now and then every interval, off the main thread, unless the owner opted out.
     *
     * @return False when opted out.
     */
    public boolean start() {
        if (isOptOut()) return false;
        new BukkitRunnable() {
            private boolean firstPost = true;

            @Override
            public void run() {
                try {
                    postPlugin(!firstPost);
                    firstPost = false;
                } catch (final IOException e) {
                    plugin.getLogger().fine("[Metrics] " + e.getMessage());
                }
            }
        }.runTaskTimerAsynchronously(plugin, 0, PING_INTERVAL * 1200);
        return true;
    }

    /**
     * The form sent with a report.
     */
    String buildData(final boolean isPing) {
        final StringBuilder data = new StringBuilder();
        append(data, "guid", configuration.getString("guid"));
        append(data, "version", plugin.getDescription().getVersion());
        append(data, "server", plugin.getServer().getVersion());
        append(data, "players", Integer.toString(plugin.getServer().getOnlinePlayers().size()));
        if (isPing) append(data, "ping", "true");
        for (final Graph graph : graphs) {
            for (final Plotter plotter : graph.plotters) {
                append(data, "C~~" + graph.name + "~~" + plotter.name, Integer.toString(plotter.getValue()));
            }
        }
        return data.toString();
    }

    private void postPlugin(final boolean isPing) throws IOException {
        final URL url = new URL(configuration.getString("url") + encode(plugin.getDescription().getName()));
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        final byte[] body = buildData(isPing).getBytes(StandardCharsets.UTF_8);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        if (connection.getResponseCode() != 200) throw new IOException("Server answered " + connection.getResponseCode());
    }

    private static void append(final StringBuilder data, final String key, final String value) {
        data.append(data.length() > 0 ? "&" : "").append(encode(key)).append('=').append(encode(value));
    }

    private static String encode(final String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
