/*
 * Carries a player's gain in one skill to Bukkit listeners, holding the skill and the level
 * reached; the starting level is derived rather than stored.
 */
package net.milerix.rpgme.events;

import net.milerix.rpgme.skills.SkillType;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerLevelupEvent extends PlayerEvent {

    /**
     * One list is shared by all instances, and Bukkit reaches it through the static
     * getHandlerList.
     */
    private static final HandlerList handlers = new HandlerList();
    private final SkillType skill;
    private final int tolevel;

    public PlayerLevelupEvent(Player player, SkillType skill, int tolevel) {
        super(player);
        this.skill = skill;
        this.tolevel = tolevel;
    }

    public SkillType getSkill() {
        return skill;
    }

    public int getToLevel() {
        return tolevel;
    }

    /**
     * Assumes a single-level step: a target level of 5 reports 4.
     */
    public int getFromLevel() {
        return tolevel - 1;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
