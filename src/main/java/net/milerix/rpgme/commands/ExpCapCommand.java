/*
 * A player-only command that reports the exp earned today and the time left until midnight through
 * the "cmd_cap" message. It also shows the configured "Exp Daily Limit", but only when that limit
 * is above zero.
 */
package net.milerix.rpgme.commands;

import java.util.List;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;

import nl.pririren.plugin.CoreCommand;
import nl.pririren.util.TimeUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ExpCapCommand extends CoreCommand<RPGme> {
	

	
	//============================
	//		PLAYER COMMAND
	//============================
	
	
	public ExpCapCommand(RPGme plugin) {
		super(plugin, plugin.commandHelpMap, "earnedexp");
		this.setAliases("cap", "dailycap", "dailyexp");
		this.setDescription("Shows you the exp you have earned this calendar day and the daily cap if any.");
		this.setConsoleAllowed(false);
	}

	@Override
	public void execute(CommandSender sender, String label, List<String> args) {
		RPGPlayer player = null;
		try { player = plugin.players.get((Player)sender); } catch (PlayerNotLoadedException e) {
			error(sender, "Oops, your RPGme player data is not loaded.");
			return;
		}
		// The cast to int drops any fractional part of the earned exp.
		int todaysExp = (int)player.getTodaysExpEarned();
		int cap = plugin.getConfig().getInt("Exp Daily Limit", 0);
		// For example, 1200 earned with a cap of 5000 gives "1200 /5000", with the cap part in
		// gray. A cap of 0, or none set, gives just "1200".
		String exp = todaysExp + (cap>0 ? ChatColor.GRAY +" /"+ cap : "");
		// The milliseconds until midnight become whole seconds before formatting. For example,
		// 5400500 ms becomes 5400.
		String timeleft = TimeUtil.readableTimeUntil((int)(TimeUtil.milisToMidnight() / 1000));
		sender.sendMessage(Messages.getMessage("cmd_cap", exp, timeleft));
	}

	@Override
	public List<String> getTabComplete(CommandSender sender, String label, List<String> args) {
		return null;
	}

	@Override
	public void addCommandHelp(CommandSender sender, List<String> list) {
		list.add("/dailyexp:Show the exp you have earned this calendar day.");
	}
	
}
