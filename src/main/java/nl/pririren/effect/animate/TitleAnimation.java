/*
 * Shows an animation in a player's title area, where each frame carries a title and a subtitle
 * separated by a semicolon.
 */
package nl.pririren.effect.animate;

import nl.pririren.nms.NMS;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class TitleAnimation extends Animation {


    private final Player player;

    public TitleAnimation(Player player, String[] content, int speed, boolean infinite) {
        super(content, speed, infinite, false);
        this.player = player;
    }

    @Override
    public void doStep(String value) {
        // "Top;Sub" splits into both parts, while a frame with no semicolon yields only a title.
        // An empty part is skipped and not sent.
        String[] args = value.split(";");
        String title = args[0];
        String subtitle = args.length > 1 ? args[1] : "";
        if (!title.isEmpty()) {
            NMS.packets.sendTitle(player, ChatColor.translateAlternateColorCodes('&', title));
        }
        if (!subtitle.isEmpty()) {
            NMS.packets.sendSubtitle(player, ChatColor.translateAlternateColorCodes('&', subtitle));
        }
    }
}
