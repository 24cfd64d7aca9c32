/*
 * Routes the /rpgme (alias rpg) command. With no subcommand it shows a skill summary: the sender's
 * own, or an online player's when the sender holds rpgme.stats.other. "settings" opens the
 * configuration menu, "set"/"setexp" change a player's skill exp, and "save" starts an
 * asynchronous save. Any other first argument is read as a skill alias, and that skill's command
 * text is shown. The summary is built by SkillDisplayBuilder off the main thread as clickable,
 * hoverable chat components.
 */
package net.milerix.rpgme.commands;

import java.util.List;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.menu.ConfigurationMenu;
import net.milerix.rpgme.player.RPGPlayer;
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

public class RPGmeCommand extends CoreCommand<RPGme> {

    public RPGmeCommand(RPGme plugin) {
        super(plugin, plugin.commandHelpMap, "rpgme", "rpgme.skillcommand");
        setAliases("rpg");
        setConsoleAllowed(true);
    }

    @Override
    public void execute(CommandSender sender, String alias, List<String> flags) {
        // Empty flags, or an alias other than rpg, rpgme or skill, always lead to the stats
        // display, whatever the arguments are.
        if (flags.isEmpty() || !(alias.equalsIgnoreCase("rpg") || alias.equalsIgnoreCase("rpgme") || alias.equalsIgnoreCase("skill"))) {
            if (!consoleCheck(sender)) {
                return;
            }
            // If the named player is not online, or the permission is missing, this falls through
            // to the sender's own stats.
            if (!flags.isEmpty() && sender.hasPermission("rpgme.stats.other")) {
                Player target = plugin.getServer().getPlayer(flags.get(0));
                if (target != null) {
                    sender.sendMessage(ChatColor.GREEN + "Skill statistics for player: " + ChatColor.DARK_GREEN + target.getName());
                    new SkillDisplayBuilder(plugin, target, (Player) sender);
                    return;
                }
            }
            new SkillDisplayBuilder(plugin, (Player) sender);

        } else if (flags.remove("settings")) {
            if (!hasPermission(sender, "rpgme.playersettings")) {
                return;
            }
            if (consoleCheck(sender)) {
                new ConfigurationMenu(plugin, (Player) sender).openGUI();
            }
        } else if (flags.remove("set")) {
            // flags.remove drops the first matching word wherever it sits, so "/rpg Steve set
            // mining 10" leaves [Steve, mining, 10] for handleSetExp.
            handleSetExp(sender, flags, true);
        } else if (flags.remove("setexp")) {
            handleSetExp(sender, flags, false);
        } else if (flags.remove("save")) {
            if (!hasPermission(sender, "rpgme.admin.save")) {
                return;
            }
            savePlayerData();
            sender.sendMessage(ChatColor.YELLOW + "Saving player data");
        } else {
            if (!consoleCheck(sender)) {
                return;
            }
            SkillType skill = SkillType.getByAlias(flags.get(0));
            if (skill == null) {
                error(sender, "Error second argument: Skill '" + flags.get(0) + "' not recognized.");
                return;
            }
            Player p = (Player) sender;
            skill.getSkill().sendCommandText(p);
        }
    }

    /**
     * The confirmation is sent right away, before the asynchronous save has run or finished.
     */
    private void savePlayerData() {
        new BukkitRunnable() {
            @Override
            public void run() {
                plugin.players.saveNow();
            }
        }.runTaskAsynchronously(plugin);
    }

    /**
     * Expects [player, skill, value] once the subcommand word is gone. With setlevel true, the
     * value is a level and is turned into exp one above that level's threshold: "set Steve mining
     * 10" stores xpForLevel(10) + 1.
     */
    private void handleSetExp(CommandSender sender, List<String> flags, boolean setlevel) {
        if (!hasPermission(sender, "rpgme.skillcommand.set")) {
            return;
        }
        if (flags.size() < 3) {
            error(sender, "Not enough arguments. Useage: /rpg set [player] [skill] [level]");
            return;
        }
        Player target = plugin.getServer().getPlayer(flags.get(0));
        if (target == null) {
            error(sender, "Error first argument: Targer player '" + flags.get(0) + "' not found.");
            return;
        }
        SkillType skill = SkillType.getByAlias(flags.get(1));
        if (skill == null) {
            error(sender, "Error second argument: Skill '" + flags.get(1) + "' not recognized.");
            return;
        }
        int newvalue;
        try {
            newvalue = Integer.parseInt(flags.get(2));
        } catch (NumberFormatException e) {
            error(sender, "Error third argument: '" + flags.get(2) + "' is not a number.");
            return;
        }
        if (setlevel) {
            newvalue = ExpTables.xpForLevel(newvalue) + 1;
        }
        // The sender is told the level read back from the stored exp, before the value is written
        // to the player.
        sender.sendMessage(ChatColor.YELLOW + skill.readableName() + " exp set to " + newvalue + " (level " + ExpTables.getLevelAt(newvalue) + ")");
        RPGPlayer rp = plugin.players.get(target);
        plugin.players.setExp(rp, skill, newvalue);
        // Refreshes the scoreboard after the write so it shows the new value.
        rp.updateScoreboard();
    }

    /**
     * Schedules itself asynchronously in its constructor, so callers just create it and keep no
     * reference. The message is built and sent from that background task.
     */
    private static class SkillDisplayBuilder extends BukkitRunnable {

        final RPGme plugin;
        final Player player;
        /**
         * The player who receives the message; for another player's stats this differs from
         * player.
         */
        final Player showTo;

        private final ChatColor levelcolor;
        private final ChatColor skillcolor;

        /**
         * Viewing one's own stats: target and viewer are the same object, which turns on the click
         * actions.
         */
        SkillDisplayBuilder(RPGme plugin, Player p) {
            this(plugin, p, p);
        }

        SkillDisplayBuilder(RPGme plugin, Player target, Player showTo) {
            this.plugin = plugin;
            this.player = target;
            this.showTo = showTo;
            this.levelcolor = Messages.bungeePrimary;
            this.skillcolor = Messages.bungeeSecondary;
            runTaskAsynchronously(plugin);
        }

        @Override
        public void run() {
            buildMessage();
        }

        private void buildMessage() {
            ComponentBuilder builder = new ComponentBuilder("§7§m-----------ᚋᚌᚍᚎᚏ ᚏᚎᚍᚌᚋ---------")
                    .color(ChatColor.GRAY).strikethrough(true)
                    .append("\n \n   ").strikethrough(false);
            int count = 0;
            for (SkillType skill : SkillType.values()) {
                if (!skill.isEnabled()) {
                    continue;
                }
                int currentXP = plugin.players.getExp(player, skill);
                int level = plugin.players.getLevel(player, skill);
                // Exp still needed for the next level. For example, 900 exp with the next
                // threshold at 1000 gives 100.
                int requiredXP = ExpTables.xpForLevel(level + 1) - currentXP;
                // button
                builder.append(String.valueOf(level)).color(levelcolor);
                builder.append(" " + skill.readableName()).color(skillcolor)
                        .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                skillHoverText(skill.readableName(), level, currentXP, requiredXP))
                        );
                // add click event if viewing own stats
                if (player == showTo) {
                    // Reference comparison: only the one-argument constructor makes player and
                    // showTo the same object, so other players' skills are not clickable.
                    builder.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/rpgme " + skill.name().toLowerCase()));
                }

                count++;
                // Three skills per row. With 7 enabled skills, line breaks follow the 3rd, 6th and
                // 7th, and the others get a separator. This relies on getEnabledLenght matching
                // the number of skills that pass isEnabled.
                if (count % 3 == 0 || count == SkillType.getEnabledLenght()) {
                    builder.append("\n   ");
                } else {
                    builder.append("  |  ").color(ChatColor.DARK_GRAY);
                }
            }

            // The total level comes from the player's skill set, not from adding up the levels
            // shown above.
            int total = plugin.players.get(player).getSkillSet().getTotalLevel();
            // settings
            builder.reset()
                    .append("\n").append("   Total: ").color(ChatColor.BLUE)
                    .append(String.valueOf(total)).color(ChatColor.WHITE)
                    .append(StringUtils.repeat(' ', 20)).append("§7[§8X§7]").italic(true)
                    .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/rpgme settings"))
                    .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
                            new ComponentBuilder("Settings").color(ChatColor.GRAY).create()));
            // Footer
            builder
                    .append("\n").reset()
                    .append("§7§m---------ᚋᚌᚍᚎᚏ ᚏᚎᚍᚌᚋ-----------");

            // The components go to showTo, which may be a different player from the one whose
            // stats are shown.
            showTo.spigot().sendMessage(builder.create());
        }

        private BaseComponent[] skillHoverText(String title, int level, int current, int required) {
            // Roughly centers the hover title on the widest line, whose width grows with the
            // digits of required. With required 1500, maxlength is 15; "Mining" (6 chars) then
            // gets 15 - 3 = 12 leading spaces. A negative count gives no padding with
            // StringUtils.repeat.
            int maxlength = String.valueOf(required).length() + 11;
            
            int spaces = maxlength - (title.length()/2);
            title = StringUtils.repeat(' ', spaces) + title;
            return new ComponentBuilder(title).color(ChatColor.BLUE).bold(true).append("\n")
                    .append("Level: ").bold(false).color(ChatColor.WHITE).append(String.valueOf(level)).color(levelcolor).append("\n")
                    .append("Exp: ").color(ChatColor.WHITE).append(String.valueOf(current)).color(skillcolor).append("\n")
                    .append("Next Level: ").color(ChatColor.WHITE).append(String.valueOf(required) + " exp").color(ChatColor.AQUA).append("\n")
                    .append("Click for skill info").color(ChatColor.GRAY).italic(true)
                    .create();
        }

    }
}
