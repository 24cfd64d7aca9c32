/*
 * Plays an animation frame by frame on a player's action bar, translating '&' colour codes in each
 * frame.
 */
package nl.pririren.effect.animate;

import net.md_5.bungee.api.ChatColor;

import nl.pririren.nms.NMS;

import org.bukkit.entity.Player;

public class ActionbarAnimation extends Animation {

    private final Player player;

    public ActionbarAnimation(Player player, String[] content, int speed, boolean infinite) {
        super(content, speed, infinite, false);
        this.player = player;
    }

    @Override
    void doStep(String value) {
        // Stops the whole task once the player is no longer valid, so no later frames are sent.
        if (!player.isValid()) {
            cancel();
        } else {
            NMS.packets.sendToActionbar(player, ChatColor.translateAlternateColorCodes('&',value));
        }
    }
}
