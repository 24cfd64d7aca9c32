/*
 * Starts a test server with Defence switched off in its config, runs one tick while gathering
 * every log record at WARNING or above from the Bukkit logger, and expects that list to be empty.
 * The config has to be rewritten before the TestServer is built, and the handler is added only
 * around the tick.
 */
package net.milerix.rpgme.skills.attack;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.milerix.rpgme.TestServer;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Attack with Defence off: a class of its own, as the skills keep the config of their JVM's first start. */
class AttackWithDefenceOffTest {

    @TempDir
    Path folder;

    @Test
    void attackStartsWithDefenceOff() throws Exception {
        // String.replace needs the exact text, including the newline and two-space indent; if the
        // config's wording differs, nothing is replaced and the server runs with Defence on.
        TestServer.config(folder.toFile(), c -> c.replace("Defence:\n  enabled: true", "Defence:\n  enabled: false"));
        TestServer server = new TestServer(folder.toFile());
        List<LogRecord> warnings = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { if (record.getLevel().intValue() >= Level.WARNING.intValue()) warnings.add(record); }
            @Override public void flush() {}
            @Override public void close() {}
        };
        Bukkit.getLogger().addHandler(handler);
        server.tick(1);
        // The handler is removed before stop(), so warnings logged while shutting down are not
        // counted.
        Bukkit.getLogger().removeHandler(handler);
        server.stop();
        assertEquals(0, warnings.size(), "the Iron Grip notice task");
    }
}
