/*
 * Base class for a plugin command that registers itself directly into the server's command map. A
 * subclass passes the name and permissions to the constructor, may call the setters for aliases,
 * description, usage and permission message, then calls register(). register() copies those values
 * into a private Command subclass and links it back to this object. When the command runs,
 * ReflectCommand forwards to onCommand, which applies the console and permission checks and then
 * hands a mutable argument list to the subclass's execute.
 */
package nl.pririren;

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
 * Needed because ReflectCommand holds and calls CoreCommand as a raw type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class CoreCommand<P extends JavaPlugin> implements CommandExecutor, TabCompleter {

	private static final String NO_CONSOLE = "[Error] Command cannot be executed from console.";

	// Shared by every instance and filled on the first register(); it stays null if the reflective
	// lookup fails, so the next call tries again.
	private static CommandMap cmap;

	private final String command;
	private final String[] permissions;
	private boolean consoleAllowed = true;

	private String description;
	private List<String> alias;
	private String usage;
	private String permMessage;

	public final P plugin;

	public CoreCommand(final P plugin, final String command, final String... permission) {
		this.plugin = plugin;
		this.command = command;
		// Null, not an empty array, marks a command with no permission requirement, and the
		// permission checks test for that null.
		this.permissions = permission.length > 0 ? permission : null;
	}
	
	public void setConsoleAllowed(final boolean value) {
		this.consoleAllowed = value;
	}

	public boolean hasPermission(final CommandSender sender) {
		return this.hasPermission(sender, true);
	}

	// Passes when no permissions were given or when the sender holds at least one of them; for
	// example, with {"a", "b"} a sender having only "b" passes.
	public boolean hasPermission(final CommandSender sender, final boolean notify) {
		if(this.permissions == null) return true;
		for(String perm : this.permissions) {
			if(sender.hasPermission(perm)) return true;
		}
		if(notify) sender.sendMessage(Messages.getMessage("err_nopermission"));
		return false;
	}

	public boolean hasPermission(final CommandSender sender, final String perm) {
		return this.hasPermission(sender, perm, true);
	}

	public boolean hasPermission(final CommandSender sender, final String perm, final boolean notify) {
		if(sender.hasPermission(perm)) return true;
		if(notify) sender.sendMessage(Messages.getMessage("err_nopermission"));
		return false;
	}

	public boolean consoleCheck(final CommandSender sender) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(NO_CONSOLE);
			return false;
		}
		return true;
	}

	public void error(final CommandSender sender, final String error) {
		sender.sendMessage(ChatColor.RED + error);
	}

	public List<String> onTabComplete(final CommandSender sender, final Command cmd, final String label, final String[] args) {
		return null;
	}

	// Always returns true, so Bukkit never replies with the usage text, and a failed check ends
	// the call after sending its own message. Unlike hasPermission(sender), this loop requires
	// every listed permission and sends the no-permission message for the first one missing.
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		if(!this.consoleAllowed && !this.consoleCheck(sender)) return true;
		if(this.permissions != null) {
			for(String p : this.permissions) {
				if(!this.hasPermission(sender, p)) return true;
			}
		}
		// Arrays.asList alone is fixed-size, so the copy lets execute remove or insert arguments.
		final List<String> list = new ArrayList<>(Arrays.asList(args));
		this.execute(sender, label, list);
		return true;
	}

	public abstract void execute(final CommandSender sender, final String label, final List<String> args);

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setAliases(final String... alias) {
		this.setAliases(Arrays.asList(alias));
	}

	public void setAliases(final List<String> alias) {
		this.alias = alias;
	}

	public void setUsage(final String usage) {
		this.usage = usage;
	}

	public void setPermMessage(final String permMessage) {
		this.permMessage = permMessage;
	}

	public String getCommand() {
		return this.command;
	}

	public String[] getPermissions() {
		return this.permissions;
	}

	public String getDescription() {
		return this.description;
	}

	public List<String> getAlias() {
		return this.alias;
	}

	public String getUsage() {
		return this.usage;
	}

	public String getPermMessage() {
		return this.permMessage;
	}

	public P getPlugin() {
		return this.plugin;
	}

	// Reads the server's private command map via reflection, cached after the first lookup
	private CommandMap getCommandMap() {
		if(cmap == null) {
			try {
				final Field f = Bukkit.getServer().getClass().getDeclaredField("commandMap");
				f.setAccessible(true);
				cmap = (CommandMap) f.get(Bukkit.getServer());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cmap;
	}
	
	// The setters must be called before this, because their values are copied only here. The
	// lower-cased plugin name is the fallback prefix, so the command also answers as
	// pluginname:command. The executor is attached after registering, and until then
	// ReflectCommand.execute returns false.
	public void register() {		
		final ReflectCommand cmd = new ReflectCommand(this.command);
		if(this.alias != null) cmd.setAliases(this.alias);
		if(this.description != null) cmd.setDescription(this.description);
		if(this.usage != null) cmd.setUsage(this.usage);
		if(this.permMessage != null) cmd.setPermissionMessage(this.permMessage);
		this.getCommandMap().register(this.plugin.getName().toLowerCase(Locale.ENGLISH), cmd);
		cmd.setExecutor(this);
	}

	// Command whose execute and tabComplete delegate to the linked CoreCommand; with no executor
	// set, they return false and null.
	private static class ReflectCommand extends Command {

		private CoreCommand exe = null;

		protected ReflectCommand(final String command) {
			super(command);
		}

		public void setExecutor(final CoreCommand exe) {
			this.exe = exe;
		}

		public boolean execute(final CommandSender sender, final String commandLabel, final String[] args) {
			if(this.exe != null) return exe.onCommand(sender, this, commandLabel, args);
			return false;
		}

		public List<String> tabComplete(final CommandSender sender, final String alais, final String[] args) {
			if(this.exe != null) return exe.onTabComplete(sender, this, alais, args);
			return null;
		}
	}
}
