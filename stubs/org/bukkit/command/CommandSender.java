/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): a sender, which is also what Bukkit
 * calls a Permissible. */
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public interface CommandSender {

    void sendMessage(String message);

    void sendMessage(String[] messages);

    String getName();

    Server getServer();

    boolean hasPermission(String name);

    void addAttachment(Plugin plugin, String name, boolean value);

    boolean isOp();

    void setOp(boolean value);
}
