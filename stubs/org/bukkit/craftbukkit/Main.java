/* Stand-in for the CraftBukkit start (see README, "stubs/"): a console server. It makes a server
 * with one world in the working folder, loads and enables the plugins on the class path, ticks
 * twenty times a second and reads lines from standard input:
 *   join NAME, quit NAME, NAME: /command args, NAME: text, /command args, stop.
 * Every line a player or the console receives is printed as "[NAME] text", colours as &x. */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;

public class Main {

    public static void main(String[] args) throws InterruptedException {
        CraftServer server = new CraftServer(new File("."));
        server.setOutput((name, text) -> System.out.println("[" + name + "] " + text.replace(ChatColor.COLOR_CHAR, '&')));
        server.loadPlugins();
        server.enablePlugins();
        System.out.println("Ready. Commands: join NAME, quit NAME, NAME: /command, NAME: text, /command, stop");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;)
                    lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (true) {
            // One line a tick, so the tasks that a line schedules run before the next line.
            String line = lines.poll();
            if (line != null) {
                if (line.trim().equals("stop")) {
                    server.disablePlugins();
                    return;
                }
                handle(server, line.trim());
            }
            server.tick();
            next += TimeUnit.MILLISECONDS.toNanos(50);
            long wait = next - System.nanoTime();
            if (wait > 0)
                TimeUnit.NANOSECONDS.sleep(wait);
        }
    }

    private static void handle(CraftServer server, String line) {
        if (line.isEmpty())
            return;
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
        } else if (line.startsWith("join ")) {
            server.addPlayer(line.substring(5).trim());
        } else if (line.startsWith("quit ")) {
            Player player = server.getPlayerExact(line.substring(5).trim());
            if (player != null)
                server.removePlayer(player);
        } else if (line.contains(": ")) {
            Player player = server.getPlayerExact(line.substring(0, line.indexOf(": ")));
            String text = line.substring(line.indexOf(": ") + 2);
            if (player == null)
                System.out.println("No player " + line.substring(0, line.indexOf(": ")) + " is online.");
            else if (text.startsWith("/"))
                player.performCommand(text.substring(1));
            else
                player.chat(text);
        } else {
            System.out.println("Unknown line. Commands: join NAME, quit NAME, NAME: /command, NAME: text, /command, stop");
        }
    }
}
