/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): commands by name, alias and
 * "prefix:name"; a name already taken keeps its first command. */
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SimpleCommandMap implements CommandMap {

    private final Map<String, Command> knownCommands = new HashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        knownCommands.put(prefix + ":" + command.getName().toLowerCase(Locale.ENGLISH), command);
        boolean registered = knownCommands.putIfAbsent(command.getName().toLowerCase(Locale.ENGLISH), command) == null;
        for (String alias : command.getAliases()) {
            knownCommands.putIfAbsent(alias.toLowerCase(Locale.ENGLISH), command);
            knownCommands.putIfAbsent(prefix + ":" + alias.toLowerCase(Locale.ENGLISH), command);
        }
        return registered;
    }

    public void clearCommands() {
        knownCommands.clear();
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] args = commandLine.trim().split(" +");
        if (args.length == 0 || args[0].isEmpty())
            return false;
        Command target = getCommand(args[0]);
        if (target == null)
            return false;
        // The label reaches execute as typed, while Bukkit lowercases it first. An exception from
        // execute also leaves unwrapped, while Bukkit wraps it in a CommandException.
        target.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
        return true;
    }

    @Override
    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ENGLISH));
    }
}
