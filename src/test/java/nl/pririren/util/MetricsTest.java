/*
 * Starts a local HTTP listener on a free port and points the metrics settings file at it. It then
 * checks that a couple of ticks of the plugin send exactly one report with its graphs. After
 * opt-out is turned on and metrics restarted, no more reports arrive. Requests go into a
 * thread-safe list because the handler runs on the listener's own thread.
 */
package nl.pririren.util;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import net.milerix.rpgme.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin's graphs reach the statistics server that the settings file names, unless opted out. */
class MetricsTest {

    @Test
    void aReportWithThePluginsGraphsReachesTheNamedServerUnlessOptedOut(@TempDir Path folder) throws Exception {
        List<String> reports = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back below to build the url.
        HttpServer listener = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        listener.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().getPath() + " " + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            // A length of -1 sends a response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        listener.start();
        Path settings = folder.resolve("plugins/PluginMetrics/config.yml");
        Files.createDirectories(settings.getParent());
        String url = "url: http://localhost:" + listener.getAddress().getPort() + "/plugin/\n";
        Files.write(settings, ("opt-out: false\nguid: test-guid\n" + url).getBytes(StandardCharsets.UTF_8));
        try {
            TestServer ts = new TestServer(folder.toFile());
            ts.tick(2);
            // Two ticks are enough for the first report, and only one is sent.
            assertEquals(1, reports.size());
            String report = reports.get(0);
            assertTrue(report.startsWith("/plugin/RPGme guid=test-guid&version=1.0&"), report);
            // The tildes and the space in the graph entry arrive URL-encoded.
            assertTrue(report.contains("&C%7E%7ERPGme+Version%7E%7E1.0=1"), report);
            assertFalse(report.contains("ping"), report);

            Files.write(settings, ("opt-out: true\nguid: test-guid\n" + url).getBytes(StandardCharsets.UTF_8));
            ts.plugin.startMetrics();
            ts.tick(2);
            // With opt-out on, restarting metrics sends no new report.
            assertEquals(1, reports.size());
            ts.stop();
        } finally {
            // The listener is stopped even when a check fails.
            listener.stop(0);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or -1, collecting every chunk.
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
