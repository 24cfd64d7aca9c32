package net.milerix.rpgme;

import java.io.File;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.Event;

/**
 * The stand-in server with the plugin, started in a folder as the README's start does it.
 */
public final class TestServer {

    public final CraftServer server;
    public final RPGme plugin;

    public TestServer(File folder) {
        optOutOfMetrics(folder);
        server = new CraftServer(folder);
        server.loadPlugins();
        server.enablePlugins();
        plugin = (RPGme) server.getPluginManager().getPlugin("RPGme");
    }

    /**
     * Writes the plugin's config into the server folder before a start: the bundled one, changed.
     */
    public static void config(File folder, java.util.function.UnaryOperator<String> change) throws java.io.IOException {
        java.nio.file.Path config = folder.toPath().resolve("plugins/RPGme/config.yml");
        java.nio.file.Files.createDirectories(config.getParent());
        String bundled = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/classes/config.yml")), "UTF-8");
        java.nio.file.Files.write(config, change.apply(bundled).getBytes("UTF-8"));
    }

    /** Opts the folder out of metrics, unless it has its own settings, so that no test posts a report. */
    public static void optOutOfMetrics(File folder) {
        java.nio.file.Path settings = folder.toPath().resolve("plugins/PluginMetrics/config.yml");
        try {
            java.nio.file.Files.createDirectories(settings.getParent());
            if (!settings.toFile().exists())
                java.nio.file.Files.write(settings, "opt-out: true\nguid: test\n".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public CraftPlayer join(String name) {
        return server.addPlayer(name);
    }

    /** Runs the server for the ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++)
            server.tick();
    }

    /** The sender types the command, without its slash. */
    public void command(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
    }

    /** Calls the event as the server would, and returns it. */
    public <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** The lines the player received since the last call, colour codes stripped. */
    public static String received(CraftPlayer player) {
        List<String> lines = player.getReceived();
        String text = String.join("\n", lines).replaceAll("\u00a7.", "");
        lines.clear();
        return text;
    }

    public void stop() {
        server.disablePlugins();
    }
}
