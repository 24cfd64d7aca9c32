/*
 * Handles the skill command for players only. With the "skill" alias and an argument, it asks the
 * named skill to send its own text. With another alias, an argument and the "rpgme.stats.other"
 * permission, it shows a named online player's levels to the sender; otherwise it shows the
 * sender's own. A runnable builds the display: it schedules itself asynchronously from its
 * constructor, reads levels and experience from the plugin's player store, lays out enabled skills
 * three to a row with hover details, and sends the components to the viewer.
 */
package net.milerix.rpgme.commands;

import java.util.List;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import nl.pririren.plugin.CoreCommand;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SkillDisplayCommand extends CoreCommand<RPGme> {

	public SkillDisplayCommand(RPGme plugin) {
		super(plugin, plugin.commandHelpMap, "skill");
		// Refusing the console is what lets execute cast the sender to Player without a check.
		setConsoleAllowed(false);
	}
	
	@Override
	public void execute(CommandSender sender, String alias, List<String> flags) {
		Player p = (Player) sender;
		// Only the "skill" alias reads the first argument as a skill; other aliases read it as a
		// player name, and without the permission that argument is ignored.
		if(alias.equalsIgnoreCase("skill") && !flags.isEmpty()){
			SkillType skill = SkillType.getByAlias(flags.get(0));
			// An unknown alias and a skill type whose skill object is null both give the same
			// error.
			if(skill==null || skill.getSkill()==null){
				error(sender,"Error second argument: Skill '"+flags.get(0)+"' not recognized.");
				return;
			}
			skill.getSkill().sendCommandText(p);
		}
		else if(!flags.isEmpty() && sender.hasPermission("rpgme.stats.other")){
			Player target = plugin.getServer().getPlayer(flags.get(0));
			if(target!=null){
				sender.sendMessage(ChatColor.GREEN+"Skill statistics for player: "+ChatColor.DARK_GREEN+target.getName());
				new SkillDisplayBuilder(plugin, target, p);
			} else error(sender,"Player '"+flags.get(0)+"' not found.");
		}
		else new SkillDisplayBuilder(plugin, p);
	}

	private static class SkillDisplayBuilder extends BukkitRunnable{
		final RPGme plugin;
		/**
		 * player is whose data is read, showTo is who receives the message; they are compared by
		 * reference to decide on click actions.
		 */
		final Player player, showTo;
		private final ChatColor levelcolor, skillcolor;
		
		SkillDisplayBuilder(RPGme plugin, Player p){
			this(plugin, p, p);
		}
		
		SkillDisplayBuilder(RPGme plugin, Player target, Player showTo){
			this.plugin = plugin;
			this.player =  target;
			this.showTo = showTo;
			this.levelcolor = Messages.bungeePrimary;
			this.skillcolor = Messages.bungeeSecondary;
			// Construction alone starts the task, so callers keep no reference to it.
			this.runTaskAsynchronously(plugin);
		}
		
		@Override
		public void run() {
			buildMessage();
		}
		
		private void buildMessage(){
			ComponentBuilder builder = new ComponentBuilder("§7§m-----------\u168B\u168C\u168D\u168E\u168F \u168F\u168E\u168D\u168C\u168B---------")
					.color(ChatColor.GRAY)
					.strikethrough(true)
					.append("\n ").strikethrough(false);
			if(plugin.getConfig().getBoolean("Show Combat Level", true)){
				int combat = plugin.players.get(player).getSkillSet().getCombatLevel();
				builder
					.append(StringUtils.repeat(' ', 4))
					.append("⚔").bold(true).color(ChatColor.DARK_RED)
					.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
							new ComponentBuilder("Combat Level ").color(ChatColor.GRAY)
								.append(String.valueOf(combat)).color(ChatColor.WHITE).create()))
					.append(String.valueOf(combat)).color(ChatColor.RED)
					.bold(false);
			}
			builder.append("\n   ");
			
			int count = 0;
			for(SkillType skill : SkillType.values()){
				if(!skill.isEnabled()) continue;
				int currentXP = plugin.players.getExp(player, skill);
				int level = plugin.players.getLevel(player, skill);
				// The remaining experience to the next level: at level 4 with xpForLevel(5)
				// returning 500 and 430 exp, this gives 70.
				int requiredXP = ExpTables.xpForLevel(level+1)-currentXP;
				// The level drops the hover and click that append copies from the text before it.
				builder.append(String.valueOf(level)).color(levelcolor).event((HoverEvent) null).event((ClickEvent) null)
					.append(" "+skill.readableName()).color(skillcolor)
					.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, skillHoverText(skill.readableName(), level, currentXP, requiredXP)));
				// The click runs /skill for the clicker, so it is only offered when viewers see
				// their own display.
				if(player==showTo) builder.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/skill "+skill.name().toLowerCase()));
				count++;
				// Rows break after every third enabled skill and after the last one, so seven
				// enabled skills break after the third, sixth and seventh; every other skill is
				// followed by a separator.
				if(count%3 ==0 || count == SkillType.getEnabledLenght()){
					builder.append("\n   ");
				} else builder.append("  |  ").color(ChatColor.DARK_GRAY);
			}
			
			int total = plugin.players.get(player).getSkillSet().getTotalLevel();
			// reset clears the last skill's colour, hover and click, so the total line does not
			// inherit them.
			builder.reset()
				.append("\n")
				.append("   Total: ").color(ChatColor.BLUE)
				.append(String.valueOf(total)).color(ChatColor.WHITE)
				// Settings button
				.append(StringUtils.repeat(' ', 10))
				.append("§7[§8X§7]").italic(true)
				.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/rpgme settings"))
				.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
						new ComponentBuilder("Settings\n").color(ChatColor.WHITE)
							.append("Click to open").color(ChatColor.GRAY).italic(true).create()));
			
			// Resetting before the border keeps the settings button's italics and events off the
			// closing line.
			builder.append("\n")
				.reset()
				.append("§7§m---------\u168B\u168C\u168D\u168E\u168F \u168F\u168E\u168D\u168C\u168B-----------");
			
			showTo.spigot().sendMessage(builder.create());
		}
		
		private BaseComponent[] skillHoverText(String title, int level, int current, int required){
			// Pads the title based on the digit count of required: with required 70 and title
			// "Mining", this gives 2+11-3 = 10 spaces.
			int maxlength = String.valueOf(required).length()+11;
			int spaces = maxlength-(title.length()/2);
			title = StringUtils.repeat(' ', spaces)+title;
			return new ComponentBuilder(title)
				.color(ChatColor.BLUE).bold(true).append("\n")
				.append("Level: ").bold(false).color(ChatColor.WHITE)
				.append(String.valueOf(level)).color(levelcolor).append("\n")
				.append("Exp: ").color(ChatColor.WHITE)
				.append(String.valueOf(current)).color(skillcolor).append("\n")
				.append("Next Level: ").color(ChatColor.WHITE)
				.append(required+" exp").color(ChatColor.AQUA).append("\n")
				.append(player==showTo ? "Click for skill info" : " ").color(ChatColor.GRAY).italic(true).create();
		}
	}
}
