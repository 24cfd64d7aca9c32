/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): the server. It loads the plugins whose
 * plugin.yml lies on the class path, holds the worlds and the players, ticks the scheduler, keeps
 * its commands in the private field "commandMap", and hands every line a player or the console
 * receives to its output. Players join by name, as an offline-mode server names them. A JVM has
 * one command map, as a real server's JVM has; a server that starts in it after another (a
 * restart in a test) empties it first. */
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_8_R3.scoreboard.CraftScoreboard;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class CraftServer implements Server {

    private final File folder;
    private static final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final Logger logger = Logger.getLogger("Minecraft");
    private final List<World> worlds = new ArrayList<>();
    private final Map<UUID, CraftPlayer> players = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final ConsoleCommandSender console = new Console();
    private final CraftScoreboard.Manager scoreboardManager = new CraftScoreboard.Manager();
    /** Receives every line sent to a player or the console: the receiver's name and the text. */
    private BiConsumer<String, String> output = (name, text) -> { };

    /** A server in the given folder, with one world named "world". */
    public CraftServer(File folder) {
        this.folder = folder;
        commandMap.clearCommands();
        Bukkit.setServer(this);
        worlds.add(new CraftWorld(this, "world"));
    }

    public void setOutput(BiConsumer<String, String> output) {
        this.output = output;
    }

    /** Hands a line that the named receiver got to the output. */
    public void output(String name, String text) {
        output.accept(name, text);
    }

    /** Loads every plugin whose plugin.yml lies on the class path; a plugin that fails is logged. */
    public List<Plugin> loadPlugins() {
        List<Plugin> loaded = new ArrayList<>();
        try {
            Enumeration<URL> descriptions = getClass().getClassLoader().getResources("plugin.yml");
            while (descriptions.hasMoreElements()) {
                URL url = descriptions.nextElement();
                try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    PluginDescriptionFile description = new PluginDescriptionFile(reader);
                    String root = url.toString().substring(0, url.toString().length() - "plugin.yml".length());
                    loaded.add(loadPlugin(description, root));
                } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                    logger.log(Level.SEVERE, "Could not load plugin from " + url, e);
                }
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not look for plugins", e);
        }
        return loaded;
    }

    /** Loads one plugin; its resources lie under the URL root. */
    public Plugin loadPlugin(PluginDescriptionFile description, String root) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(new File(folder, "plugins"), description.getName()), root);
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        return plugin;
    }

    public void enablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins())
            pluginManager.enablePlugin(plugin);
        for (World world : worlds)
            pluginManager.callEvent(new WorldLoadEvent(world));
    }

    public void disablePlugins() {
        Plugin[] plugins = pluginManager.getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--)
            pluginManager.disablePlugin(plugins[i]);
    }

    /** Runs one server tick: dead players respawn, then the tasks due run. */
    public void tick() {
        for (CraftPlayer player : new ArrayList<>(players.values()))
            player.respawn();
        scheduler.mainThreadHeartbeat();
    }

    /** The host loads another world of this name. */
    public CraftWorld addWorld(String name) {
        CraftWorld world = new CraftWorld(this, name);
        worlds.add(world);
        pluginManager.callEvent(new WorldLoadEvent(world));
        return world;
    }

    /** A player of this name joins at the first world's spawn. */
    public CraftPlayer addPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        CraftWorld world = (CraftWorld) worlds.get(0);
        CraftPlayer player = new CraftPlayer(this, world, id, name);
        players.put(id, player);
        world.addEntity(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null)
            broadcastMessage(event.getJoinMessage());
        return player;
    }

    /** The player leaves the server. */
    public void removePlayer(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(event);
        players.remove(player.getUniqueId());
        ((CraftWorld) player.getWorld()).removeEntity((CraftPlayer) player);
        if (event.getQuitMessage() != null)
            broadcastMessage(event.getQuitMessage());
    }

    public List<Recipe> getRecipes() {
        return Collections.unmodifiableList(recipes);
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.8.8)";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null)
            return exact;
        for (Player player : players.values())
            if (player.getName().toLowerCase().startsWith(name.toLowerCase()))
                return player;
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : players.values())
            if (player.getName().equalsIgnoreCase(name))
                return player;
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    @Override
    public World getWorld(UUID uid) {
        for (World world : worlds)
            if (world.getUID().equals(uid))
                return world;
        return null;
    }

    @Override
    public int broadcastMessage(String message) {
        for (Player player : players.values())
            player.sendMessage(message);
        console.sendMessage(message);
        return players.size();
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine))
                return true;
        } catch (RuntimeException e) {
            // As the server does: the sender is told, the error logged, and the server goes on.
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Command exception: /" + commandLine, e);
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new CraftInventory(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public int getViewDistance() {
        return 10;
    }

    @Override
    public CraftScoreboard.Manager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        recipes.add(recipe);
        return true;
    }

    private final class Console implements ConsoleCommandSender {

        @Override
        public void sendMessage(String message) {
            output("CONSOLE", message);
        }

        @Override
        public void sendMessage(String[] messages) {
            for (String message : messages)
                sendMessage(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Server getServer() {
            return CraftServer.this;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void addAttachment(Plugin plugin, String name, boolean value) {
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void setOp(boolean value) {
        }
    }
}
