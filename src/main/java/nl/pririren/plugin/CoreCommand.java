package nl.pririren.plugin;

import com.google.common.collect.Lists;
import net.milerix.rpgme.Messages;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A wrapper class for {@link Command}.
 *
 * @param <P> The {@link JavaPlugin} extension, main class of the plugin.
 */
public abstract class CoreCommand<P extends JavaPlugin> extends Command implements CommandExecutor, TabCompleter, CommandHelpMap.CommandHelpSupplier {
    private static final String NO_CONSOLE = "[Error] Command cannot be executed from console.";
    private static CommandMap cmap;

    protected final P plugin;
    protected final CommandHelpMap helpMap;
    private final String[] permissions;

    private String example;
    private boolean consoleAllowed = true;
    private boolean showHelp = true;

    /**
     * Create a new command that requires permissions.
     *
     * @param plugin
     *            Main class of the plugin.
     * @param command
     *            Name of the command. Aliases can be added by calling
     *            {@link #setAliases(String...)} or {@link #setAliases(java.util.List)}.
     * @param permissions
     *            Permission strings. Any of the specified permissions will pass.
     * @deprecated Use {@link CoreCommand#CoreCommand(JavaPlugin, CommandHelpMap, java.lang.String, java.lang.String[])} instead, a
     * {@link CommandHelpMap} is used to display command help.
     */
    @Deprecated
    protected CoreCommand(final P plugin, final String command, final String... permissions) {
        // Without a help map, a "help" or "?" argument only produces a "Help not available."
        // message.
        this(plugin, null, command, permissions);
    }

    /**
     * Create a new command that requires permissions.
     *
     * @param plugin
     *            Main class of the plugin.
     * @param helpMap
     *            {@link CommandHelpMap} helper/registry for this command.
     * @param command
     *            Name of the command. Aliases can be added by calling
     *            {@link #setAliases(String...)} or {@link #setAliases(java.util.List)}.
     * @param permissions
     *            Permission strings. Any of the specified permissions will pass.
     */
    protected CoreCommand(final P plugin, final CommandHelpMap helpMap, final String command, final String... permissions) {
        super(command);
        this.plugin = plugin;
        this.helpMap = helpMap;
        // An empty permission list is stored as null, which hasPermission treats as "no permission
        // required".
        this.permissions = (permissions.length > 0 ? permissions : null);
    }

    /**
     * Check whether the {@link CommandSender} has permissions to execute this
     * command.
     * <p>
     * If permissions are not set, the check will always pass.
     *
     * @param sender
     *            The {@link CommandSender} to check.
     * @return Whether the {@link CommandSender} has permissions to execute this
     *         command.
     * @see #hasPermission(CommandSender sender, boolean notify)
     */
    public boolean hasPermission(final CommandSender sender) {
        return hasPermission(sender, true);
    }

    /**
     * Check whether the {@link CommandSender} has permissions to execute this
     * command.
     * <p>
     * If permissions are not set, the check will always pass.
     *
     * @param sender
     *            The {@link CommandSender} to check.
     * @param notify
     *            Whether the {@link CommandSender} should receive a message if
     *            the check fails.
     * @return Whether the {@link CommandSender} has permissions to execute this
     *         command.
     */
    public boolean hasPermission(final CommandSender sender, final boolean notify) {
        // Permissions are alternatives: holding any one of them passes. With no permissions
        // configured, everyone passes and no message is sent.
        if (this.permissions == null) return true;

        for (final String perm : this.permissions) {
            if (sender.hasPermission(perm)) return true;
        }

        // This is only sent when the sender holds none of the permissions and notify is set.
        if (notify) sender.sendMessage(Messages.getMessage("err_nopermission"));
        return false;
    }

    /**
     * Check whether the {@link CommandSender} has a permission.
     *
     * @param sender
     *            The {@link CommandSender} to check.
     * @param perm
     *            The permission node.
     * @return Whether the {@link CommandSender} has a permission.
     * @see #hasPermission(CommandSender sender, String perm, boolean notify)
     */
    public boolean hasPermission(final CommandSender sender, final String perm) {
        return hasPermission(sender, perm, true);
    }

    /**
     * Check whether the {@link CommandSender} has a permission.
     *
     * @param sender
     *            The {@link CommandSender} to check.
     * @param perm
     *            The permission node.
     * @param notify
     *            Whether the {@link CommandSender} should receive a message if
     *            the check fails.
     * @return Whether the {@link CommandSender} has a permission.
     */
    public boolean hasPermission(final CommandSender sender, final String perm, final boolean notify) {
        if (sender.hasPermission(perm)) return true;

        if (notify) sender.sendMessage(Messages.getMessage("err_nopermission"));
        return false;
    }

    /**
     * Check whether the {@link CommandSender} is a {@link Player} (not console).
     *
     * @param sender
     *            The {@link CommandSender} to check.
     * @return Whether the {@link CommandSender} is a {@link Player}.
     */
    public boolean consoleCheck(final CommandSender sender) {
        if (!(sender instanceof Player)) {
            // This message is sent uncolored, unlike messages sent through error().
            sender.sendMessage(NO_CONSOLE);
            return false;
        }

        return true;
    }

    /**
     * Send an error to the {@link CommandSender}, with red coloring.
     *
     * @param sender
     *            The {@link CommandSender} to send the message to.
     * @param error
     *            The message to send.
     */
    public void error(final CommandSender sender, final String error) {
        sender.sendMessage(ChatColor.RED + error);
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // The console check runs before the permission check, so a console sender gets the console
        // message rather than a permission error. Returning true in every branch keeps Bukkit from
        // printing the usage text from plugin.yml.
        if (!consoleAllowed && !consoleCheck(sender)) return true; // No console allowed.
        if (!hasPermission(sender)) return true; // No permission.

        // Arrays.asList is fixed-size, so the arguments are copied into an ArrayList that execute
        // implementations may add to or remove from.
        final List<String> list = new ArrayList<>(Arrays.asList(args));
        // "help" or "?" in any position triggers help, not only as the first argument. For
        // example, "/cmd give help" shows help and never reaches execute. With showHelp off, both
        // words go to execute as ordinary arguments.
        if (showHelp && (list.contains("help") || list.contains("?"))) {
            if (helpMap != null) helpMap.printCommandHelp(this, sender);
            else sender.sendMessage(ChatColor.RED + "Help not available.");
        } else {
            execute(sender, label, list);
        }

        return true;
    }

    /**
     * Executes the command with the specified sender and arguments.
     *
     * @param sender Source of the command.
     * @param commandLabel Alias of the command which was used.
     * @param args Passed command arguments.
     */
    public abstract void execute(final CommandSender sender, final String commandLabel, final List<String> args);

    @Override
    public boolean execute(final CommandSender sender, final String commandLabel, final String[] args) {
        // This is the entry point when the command is registered in the server's CommandMap
        // through register(). It goes through onCommand so the console, permission and help checks
        // also apply here.
        return onCommand(sender, this, commandLabel, args);
    }

    /**
     * See {@link TabCompleter}. Implementations may provide a {@link List} of Strings to be considered as possible completions of the last token of the
     * current command; this one offers none.
     *
     * @param sender Source of the command.
     * @param commandLabel Alias of the command which was used.
     * @param args Passed command arguments.
     * @return A {@link List} of String completions, or null.
     */
    public List<String> getTabComplete(final CommandSender sender, final String commandLabel, final List<String> args) {
        return null;
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String label, final String[] args) {
        final List<String> list = Lists.newArrayList();
        // The arguments are copied into a mutable list, as in onCommand.
        for (final String arg : args) list.add(arg);
        return getTabComplete(sender, label, list);
    }

    /**
     * Set command aliases, replacing any previous aliases.
     *
     * @param aliases
     *            Aliases of the command.
     */
    public void setAliases(final String... aliases) {
        setAliases(Arrays.asList(aliases));
    }

    /**
     * {@inheritDoc}
     *
     * @return Command usage example. {@code null} if not set.
     */
    @Override
    public String getExample() {
        return example;
    }

    /**
     * Set the command usage example.
     *
     * @param example
     *            to set
     * @see CommandHelpMap
     */
    public void setExample(final String example) {
        this.example = example;
    }

    /**
     * @return Permission strings of the command.
     */
    public String[] getPermissions() {
        // This returns null, not an empty array, when the command was created without permissions.
        // The array is the same one the command checks against.
        return this.permissions;
    }

    /**
     * @return An instance of the plugin class {@code <P>}.
     */
    public P getPlugin() {
        return this.plugin;
    }

    /**
     * @return Whether this command can be executed from console.
     */
    public boolean isConsoleAllowed() {
        return this.consoleAllowed;
    }

    /**
     * @param consoleAllowed
     *            Whether this command can be executed from console.
     */
    public void setConsoleAllowed(final boolean consoleAllowed) {
        this.consoleAllowed = consoleAllowed;
    }

    /**
     * Set whether "/cmd help" should display this command's usage. This is set to {@code true} by default.
     *
     * @param showHelp
     *            Whether the command should display help when "help" is entered as argument.
     */
    public void setShowHelp(final boolean showHelp) {
        this.showHelp = showHelp;
    }

    /**
     * Gets the names of the players online on the plugin's server.
     *
     * @return A {@link List} of online player names.
     */
    public List<String> getOnlinePlayers() {
        // This builds a new list on each call, holding the names online at that moment.
        final List<String> list = Lists.newArrayList();

        for (final Player p : plugin.getServer().getOnlinePlayers()) {
            list.add(p.getName());
        }

        return list;
    }

    /**
     * Fetches the CommandMap via reflection and caches it.
     *
     * @return The {@link org.bukkit.Server}'s {@link CommandMap}.
     */
    private CommandMap getCommandMap() {
        // The map is cached in a static field, so one reflective lookup serves every CoreCommand
        // loaded with this class. If the lookup fails, the exception is printed, null is returned
        // and the lookup is tried again on the next call.
        if (cmap == null) {
            try {
                Field f;
                // This reads the server implementation's private "commandMap" field.
                // getDeclaredField only sees fields declared on that exact class, not inherited
                // ones.
                f = Bukkit.getServer().getClass().getDeclaredField("commandMap");
                f.setAccessible(true);
                cmap = (CommandMap) f.get(Bukkit.getServer());
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return cmap;
    }

    /**
     * Registers the command to the linked server. Uses reflection.
     */
    public void register() {
        // The lowercased plugin name is the fallback prefix, so the command is also reachable as
        // "pluginname:command". Locale.ENGLISH keeps the lowercasing independent of the server's
        // default locale.
        getCommandMap().register(plugin.getName().toLowerCase(Locale.ENGLISH), this);
        if (helpMap != null) helpMap.register(this);
    }
}
