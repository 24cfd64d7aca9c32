/*
 * Builds frame lists for a level-up effect and hands them to the action bar and title animators,
 * which play them asynchronously on the plugin's scheduler. Frames are '&'-coded strings that the
 * animators translate later.
 */
package net.milerix.rpgme.util;

import java.util.ArrayList;
import java.util.List;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.effect.animate.ActionbarAnimation;
import nl.pririren.effect.animate.TitleAnimation;
import nl.pririren.nms.NMS;

import org.bukkit.entity.Player;

public class LevelupAnimation {

    private static final String text = "LEVEL UP!";

    public static void doActionbarAnimation(Player player, SkillType skill, int newlevel) {
        List<String> list = new ArrayList<>();
        String[] colors = {"&2", "&e"};

        // Runs five passes past the text length. For the nine-character text, frames 0–8 reveal it
        // one letter at a time and frames 9–13 repeat it whole, with &2 on even indexes and &e on
        // odd ones.
        for (int i = 0; i < text.length() + 5; i++) {
            String step = i < text.length() ? text.substring(0, i + 1) : text;
            String c = colors[i % colors.length];
            list.add(c + "&l" + step);
        }
        String message = "&e" + skill.readableName();
        // Starting at index 2 makes the first frame the colour code plus one letter, so no frame
        // ends in half a code.
        for (int i = 2; i < message.length(); i++) {
            String step = message.substring(0, i + 1);
            list.add(step);
        }
        // Five closing frames flash the level between &6 and &e, four ticks each.
        list.add(message + " &6&l" + newlevel + "!");
        list.add(message + " &e&l" + newlevel + "!");
        list.add(message + " &6&l" + newlevel + "!");
        list.add(message + " &e&l" + newlevel + "!");
        list.add(message + " &6&l" + newlevel + "!");

        new ActionbarAnimation(player, list.toArray(new String[list.size()]), 4, false).runAnimation(RPGme.plugin);
    }

    public static void doTitleAnimation(Player player, SkillType skill, int newlevel) {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < text.length(); i++) {
            String step = text.substring(0, i + 1);
            list.add("&a" + step);
        }
        // The semicolon separates title from subtitle for TitleAnimation. Earlier frames lack it,
        // so only the title changes while it is spelled out.
        String title = "&a" + text + ";";

        String subtitle = "&e" + skill.readableName();
        for (int i = 2; i < subtitle.length(); i++) {
            String step = subtitle.substring(0, i + 1);
            list.add(title + step);
        }

        list.add(title + subtitle + " &f" + newlevel);
        list.add(title + subtitle + " &e" + newlevel);
        list.add(title + subtitle + " &6" + newlevel);

        NMS.packets.sendTitleLenght(player, 0, 45, 20);
        new TitleAnimation(player, list.toArray(new String[list.size()]), 3, false).runAnimation(RPGme.plugin);

    }
}
