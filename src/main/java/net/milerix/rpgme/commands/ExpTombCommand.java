/*
 * Gives a player an exp tomb item, as an admin command that also works from the console. The exp
 * amount and minimum level are parsed first. The recipient is then resolved: an online player
 * named in the third argument, or else the sender. The plugin builds the item and ItemUtil hands
 * it to that player, and the sender gets a confirmation.
 */
package net.milerix.rpgme.commands;

import java.util.List;

import net.milerix.rpgme.RPGme;

import nl.pririren.plugin.CoreCommand;
import nl.pririren.util.ItemUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ExpTombCommand extends CoreCommand<RPGme> {

    private final String USAGE = "Usage: /rpgexp [exp] [minlevel] <player>";

    public ExpTombCommand(RPGme plugin) {
        super(plugin, plugin.commandHelpMap, "rpgexp", "rpgme.admin.exptomb");
        setConsoleAllowed(true);
    }

    @Override
    public void execute(CommandSender sender, String alias, List<String> flags) {
        // Both numbers are required; the player name is optional, so two arguments is the minimum.
        if (flags.size() < 2) {
            sender.sendMessage(ChatColor.RED + "Not enough arguments. " + USAGE);
            return;
        }
        int exp; 
        int minlvl;
        // Both numbers are checked before any player lookup, so a bad number is reported even when
        // the name is also wrong.
        try {
            exp = Integer.parseInt(flags.get(0));
            minlvl = Integer.parseInt(flags.get(1));
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Invalid arguments. Numbers expected. " + USAGE);
            return;
        }
        Player target;
        if (flags.size() > 2) {
            target = plugin.getServer().getPlayer(flags.get(2));
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player '" + flags.get(2) + "' not found.");
                return;
            }
        } else {
            // Without a name, the sender is cast to Player, but only once consoleCheck has passed.
            if (!consoleCheck(sender)) {
                sender.sendMessage("Please specifiy a player to give the exp tomb to. Usage: /rpgexp [exp] [minlevel] <player>");
                return;
            }
            target = (Player) sender;
        }
        // The parsed values go to the plugin unchanged; this command puts no range check on exp or
        // minimum level.
        ItemStack tomb = plugin.createExpTomb(exp, minlvl);
        ItemUtil.give(target, tomb);
        sender.sendMessage(ChatColor.GREEN + "Exp tomb given to " + target.getName() + ". (exp " + exp + ", minimum level " + minlvl + ")");
    }

}
