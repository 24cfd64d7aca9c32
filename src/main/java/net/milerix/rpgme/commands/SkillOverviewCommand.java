/*
 * Handles the skills command and its aliases, either opening the configuration menu or sending a
 * clickable, hoverable chat summary of skill levels. execute checks that the sender's profile is
 * loaded, then picks the menu, another player's summary or the sender's own. SkillDisplayBuilder
 * builds and sends its message from inside its constructor, so creating one is the whole action. A
 * skill's click command and the matching hover hint appear only when the viewer is the player
 * whose skills are shown.
 */
package net.milerix.rpgme.commands;

import java.util.Collection;
import java.util.List;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.menu.ConfigurationMenu;
import net.milerix.rpgme.modules.PermissionChecker;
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

public class SkillOverviewCommand extends CoreCommand<RPGme> {

    public SkillOverviewCommand(RPGme plugin) {
        super(plugin, plugin.commandHelpMap, "skills");
        // execute casts the sender to Player without checking it first.
        setConsoleAllowed(false);
        setAliases("stats", "levels", "settings");
        setDescription("Shows you an interactive overview of your skills in chat");
        setUsage("/stats");
    }

    @Override
    public void addCommandHelp(CommandSender sender, List<String> list) {
        list.add("/stats:Show your current levels for all skills");
    }

    @Override
    public List<String> getTabComplete(CommandSender sender, String cmd, List<String> args) {
        // Offers the names from getOnlinePlayers for every argument position.
        return getOnlinePlayers();
    }

    @Override
    public void execute(CommandSender sender, String label, List<String> args) {
        Player p = (Player) sender;
        if (!PermissionChecker.i.isLoaded(p)) {
            error(p, "Oops. Something went wrong. It appears your RPGme profile is not loaded.");
            return;
        }
        // Short-circuit matters: args is only changed when the label is not "settings", and remove
        // drops one "settings" argument, so "/stats settings" or "/stats Name settings" both open
        // the menu.
        if (!label.equalsIgnoreCase("settings") && !args.remove("settings")) {
            // Without the permission a name argument is ignored and the sender's own skills are
            // shown.
            if (!args.isEmpty() && sender.hasPermission("rpgme.stats.other")) {
                Player target = plugin.getServer().getPlayer(args.get(0));
                if (target != null) {
                    sender.sendMessage(ChatColor.GREEN + "Skill statistics for player: " + ChatColor.DARK_GREEN + target.getName());
                    // The builder sends the message itself; no reference is kept.
                    new SkillDisplayBuilder(plugin, target, p);
                } else {
                    error(sender, "Player '" + args.get(0) + "' not found.");
                }
            } else {
                new SkillDisplayBuilder(plugin, p);
            }
        } else {
            new ConfigurationMenu(plugin, p).openGUI();
        }
    }

    /**
     * Sends the summary to showTo as soon as it is constructed; player is the profile being
     * described, which may differ from showTo.
     */
    public static class SkillDisplayBuilder {

        final RPGme plugin;
        final RPGPlayer player;
        final Player showTo;

        SkillDisplayBuilder(RPGme plugin, Player p) {
            this(plugin, p, p);
        }

        SkillDisplayBuilder(RPGme plugin, Player target, Player showTo) {
            this.plugin = plugin;
            this.player = plugin.players.get(target);
            this.showTo = showTo;
            buildMessage();
        }

        private void buildMessage() {
            // The newline is appended with FormatRetention.NONE so the rest of the message does
            // not inherit the gray strikethrough of the divider.
            ComponentBuilder builder = new ComponentBuilder("\u00a77\u00a7m-----------\u168b\u168c\u168d\u168e\u168f \u168f\u168e\u168d\u168c\u168b---------")
                    .color(ChatColor.GRAY).strikethrough(true).append("\n ", ComponentBuilder.FormatRetention.NONE);
            if (plugin.getConfig().getBoolean("Show Combat Level")) {
                int combat = player.getSkillSet().getCombatLevel();
                // The hover is attached to the icon; the number is appended with
                // FormatRetention.EVENTS so it shares the hover but drops the bold.
                builder.append(StringUtils.repeat(' ', 4)).append("⚔").bold(true).color(ChatColor.DARK_RED)
                        .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Messages.getMessage("skills_combat")).color(ChatColor.GRAY)
                                .append(" " + combat).color(ChatColor.RED).create()))
                        .append(String.valueOf(combat), ComponentBuilder.FormatRetention.EVENTS).color(ChatColor.RED);
            }
            // retain(NONE) clears the combat number's color and hover from this newline, so the
            // skill rows start unformatted.
            builder.append("\n  ").retain(ComponentBuilder.FormatRetention.NONE);
            // Three skills per row: with 4 skills, skills 1 and 2 are followed by " |", skill 3 by
            // a newline (count 3), and skill 4 by a newline because count equals the size.
            int count = 0;
            Collection<SkillType> skills = SkillType.enabledValues(player.getPlayer());
            for (SkillType skill : skills) {
                // Experience is truncated to an int for display.
                int currentXP = (int) player.getExp(skill);
                int level = player.getLevel(skill);
                // Experience still needed for the next level; if xpForLevel(11) returned 1500 and
                // a level-10 player had 1200, the hover shows 300.
                int requiredXP = ExpTables.xpForLevel(level + 1) - currentXP;
                builder.append("  " + Messages.bungeePrimary + String.valueOf(level) + ' ' + Messages.bungeeSecondary + skill.readableName() + ' ')
                        .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, skillHoverText(skill.readableName(), level, currentXP, requiredXP)));
                // Reference comparison: viewing someone else's summary adds no click, so only the
                // subject can open skill details from it.
                if (player.getPlayer() == showTo) {
                    builder.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/skill " + skill.name().toLowerCase()));
                }
                count++;
                if (count % 3 == 0 || count == skills.size()) {
                    builder.append("\n  ", ComponentBuilder.FormatRetention.NONE);
                } else {
                    builder.append(" |", ComponentBuilder.FormatRetention.NONE).color(ChatColor.DARK_GRAY);
                }
            }
            // The "[X]" button runs /settings, an alias that the label check in execute turns into
            // the configuration menu.
            int total = player.getSkillSet().getTotalLevel();
            builder.append("\n   ").append(Messages.getMessage("skills_total")).color(ChatColor.BLUE)
                    .append(String.valueOf(total)).color(ChatColor.WHITE)
                    .append(StringUtils.repeat(' ', 10)).append("§7[§8X§7]").italic(true)
                    .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/settings"))
                    .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Messages.getMessage("ui_settings")).color(ChatColor.WHITE)
                            .append("\n" + Messages.getMessage("ui_settings_clickme")).color(ChatColor.GRAY).italic(true).create()));
            // FormatRetention.NONE stops the closing divider from inheriting the italic style and
            // the click and hover of the settings button.
            builder.append("\n", ComponentBuilder.FormatRetention.NONE)
                    .append("\u00a77\u00a7m---------\u168b\u168c\u168d\u168e\u168f \u168f\u168e\u168d\u168c\u168b-----------");
            showTo.spigot().sendMessage(builder.create());
        }

        private BaseComponent[] skillHoverText(String name, int level, int currentXP, int requiredXP) {
            // Pads the name to roughly center it over the longest line: requiredXP 300 gives 3 +
            // 11 = 14, and "Mining" (length 6) gets 14 - 6/2 = 11 spaces; a negative count makes
            // StringUtils.repeat return an empty string.
            int maxlength = String.valueOf(requiredXP).length() + 11;
            int spaces = maxlength - name.length() / 2;
            name = StringUtils.repeat(' ', spaces) + name;
            return new ComponentBuilder(name).color(ChatColor.BLUE).bold(true).append("\n")
                    .append(Messages.getMessage("ui_currentlevel")).bold(false).color(ChatColor.WHITE).append(String.valueOf(level)).color(Messages.bungeePrimary).append("\n")
                    .append("Exp: ").color(ChatColor.WHITE).append(String.valueOf(currentXP)).color(Messages.bungeeSecondary).append("\n")
                    .append(Messages.getMessage("ui_nextlevel")).color(ChatColor.WHITE).append(String.valueOf(requiredXP) + " exp").color(ChatColor.AQUA).append("\n")
                    .append(player.getPlayer() == showTo
                            ? Messages.getMessage("ui_clickme")
                            : " ").color(ChatColor.GRAY).italic(true)
                    .create();
        }
    }

}
