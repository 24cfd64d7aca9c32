package net.milerix.rpgme.menu;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.stamina.Stamina;
import net.milerix.rpgme.util.Skills;

import nl.pririren.util.ItemUtil;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

/**
 * The player settings of {@link ConfigurationMenu}. Each is on until the player turns it off,
 * and is kept with the player's data.
 */
public class Settings {

    public abstract static class Setting {

        protected final RPGPlayer player;
        private final String key;
        private final Material icon;

        protected Setting(RPGPlayer player, String key, Material icon) {
            this.player = player;
            this.key = key;
            this.icon = icon;
        }

        public boolean isEnabled() {
            return player.getSetting(key, true);
        }

        /**
         * @return The menu item: the setting's name, and its state as lore.
         */
        public ItemStack getAsItem() {
            String state = Messages.getMessage(isEnabled() ? "ui_setting_on" : "ui_setting_off");
            return ItemUtil.addItemFlags(ItemUtil.create(icon, Messages.getMessage("setting_" + key), state), ItemFlag.HIDE_ATTRIBUTES);
        }

        /**
         * Turns the setting over.
         *
         * @return The menu item of the new state.
         */
        public ItemStack onToggle() {
            player.setSetting(key, !isEnabled());
            onChange();
            return getAsItem();
        }

        protected void onChange() {
        }
    }

    /** The exp bar shown on the action bar when exp is gained. */
    public static class ExpGainSetting extends Setting {

        public ExpGainSetting(RPGPlayer player) {
            super(player, "expgain", Material.EXP_BOTTLE);
        }
    }

    /** The extra health that the Stamina skill gives. */
    public static class StaminaSetting extends Setting {

        public StaminaSetting(RPGPlayer player) {
            super(player, "stamina", Skills.getItemRepresentation(SkillType.STAMINA));
        }

        @Override
        protected void onChange() {
            apply(player);
        }

        /**
         * Gives the player the health of their Stamina level, or the normal 10 hearts when the
         * setting is off or the skill is disabled.
         */
        public static void apply(RPGPlayer player) {
            Stamina stamina = (Stamina) SkillType.STAMINA.getSkill();
            if (stamina != null && player.getSetting("stamina", true)) stamina.updateMaxHealth(player);
            else player.getPlayer().setMaxHealth(20);
        }
    }

    /** The sidebar with the skill levels. */
    public static class ScoreboardSetting extends Setting {

        public ScoreboardSetting(RPGPlayer player) {
            super(player, "scoreboard", Material.PAINTING);
        }

        @Override
        protected void onChange() {
            player.updateScoreboard();
        }
    }
}
