package nl.pririren.plugin;

import java.util.ArrayList;
import java.util.List;

import nl.pririren.util.StringUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * The help of a plugin's commands: under its title it lists what each registered command does,
 * and it prints one command's help when that command is given "help" or "?".
 */
public class CommandHelpMap {

    /**
     * A command that can describe itself to the help map.
     */
    public static interface CommandHelpSupplier {

        String getName();

        List<String> getAliases();

        String getDescription();

        String getUsage();

        /**
         * @return Command usage example. {@code null} if not set.
         */
        String getExample();

        /**
         * Adds this command's help lines, each as "usage:explanation".
         *
         * @param sender Who asks for the help.
         * @param list The lines.
         */
        default void addCommandHelp(final CommandSender sender, final List<String> list) {
        }
    }

    private final String title;
    private final ChatColor primary, secondary;
    private final List<CommandHelpSupplier> commands = new ArrayList<>();

    /**
     * @param title Title above the help, '&' colour codes allowed.
     * @param primary Colour of commands.
     * @param secondary Colour of explanations.
     */
    public CommandHelpMap(final String title, final ChatColor primary, final ChatColor secondary) {
        this.title = StringUtil.colorize(title);
        this.primary = primary;
        this.secondary = secondary;
    }

    public void register(final CommandHelpSupplier command) {
        commands.add(command);
    }

    /**
     * Prints the title, the command's own help (its help lines, else its usage and description,
     * its aliases and example), then one line for each other command of the map.
     *
     * @param command The command to explain.
     * @param sender Who receives the help.
     */
    public void printCommandHelp(final CommandHelpSupplier command, final CommandSender sender) {
        sender.sendMessage(title);
        final List<String> lines = new ArrayList<>();
        command.addCommandHelp(sender, lines);
        if (lines.isEmpty()) lines.add(command.getUsage() + ":" + command.getDescription());
        for (final String line : lines) {
            sender.sendMessage(format(line));
        }
        if (!command.getAliases().isEmpty()) {
            sender.sendMessage(secondary + "Aliases: " + primary + String.join(", ", command.getAliases()));
        }
        if (command.getExample() != null) {
            sender.sendMessage(secondary + "Example: " + primary + command.getExample());
        }
        for (final CommandHelpSupplier other : commands) {
            if (other != command) sender.sendMessage(format("/" + other.getName() + ":" + other.getDescription()));
        }
    }

    private String format(final String line) {
        final int split = line.indexOf(':');
        if (split < 0) return primary + line;
        return primary + line.substring(0, split) + ChatColor.GRAY + " - " + secondary + line.substring(split + 1);
    }
}
