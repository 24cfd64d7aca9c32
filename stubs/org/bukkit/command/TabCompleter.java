/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
