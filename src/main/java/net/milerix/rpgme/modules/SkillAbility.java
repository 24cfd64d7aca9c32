package net.milerix.rpgme.modules;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.StatProvider;

import nl.pririren.Module;
import nl.pririren.plugin.Listener;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Base for a listener ability tied to one skill; it also provides stats to that skill.
 */
public abstract class SkillAbility<S extends Skill> extends Listener<RPGme> implements Module, StatProvider {

    /**
     * The {@link Skill} associated to this {@code SkillAbility}.
     */
    public final S skill;

    public SkillAbility(S skill) {
        this(skill.plugin, skill);
    }

    public SkillAbility(RPGme plugin, S skill) {
        super(plugin);
        this.skill = skill;
    }

    /**
     * Gets the section in the config for this {@code Skill} Used to read out
     * configurable settings.
     *
     * @return the section for this {@code skill} in the config
     */
    public ConfigurationSection getConfig() {
        return skill.getConfig();
    }

    @Override
    public void enable() {
        // Enabling both registers the event listeners and adds this ability as a stat provider on
        // its skill.
        registerListeners();
        skill.registerStatProvider(this);
    }

    /**
     * Gets the current level of a {@link Player} in this {@code SkillAbility}'s
     * {@link Skill}.
     *
     * @param player to check
     * @return level of the player
     */
    public int getLevel(Player player) {
        return skill.getLevel(player);
    }

    /**
     * Gets the current level of a {@link RPGPlayer} in this
     * {@code SkillAbility}'s {@link Skill}.
     *
     * @param p to check
     * @return level of the player
     */
    public int getLevel(RPGPlayer p) {
        // Reads the level directly from the player, keyed by the skill's skill field.
        return p.getLevel(skill.skill);
    }

    /**
     * Adds a text notification to this {@code SkillAbility}'s skill.
     *
     * @param level the level of the notification
     * @param pre the prefix of the text
     * @param name the name of the ability
     * @param post the postfix
     */
    public void addNotification(int level, String pre, String name, String post) {
        skill.addNotification(level, pre, name, post);
    }

    public void addNotification(int level, String pre, String name, String post, boolean trackUpgrades) {
        // trackUpgrades is passed unchanged to the skill.
        skill.addNotification(level, pre, name, post, trackUpgrades);
    }

    public void addNotification(Skill.Notification note) {
        skill.addNotification(note);
    }

    public boolean isEnabled(Player player) {
        // Enablement is decided entirely by the skill's skill field.
        return skill.skill.isEnabled(player);
    }
}
