/*
 * Builds a per-player settings menu from a static registry that maps inventory slots to setting
 * classes. Each menu creates one setting object per registered class for its player and shows that
 * setting's item in its slot. A click toggles the setting and redraws the slot with the returned
 * item. Registrations and the row count are static, so they apply to every menu built afterwards.
 */
package net.milerix.rpgme.menu;

import com.google.common.collect.Maps;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.player.RPGPlayer;

import nl.pririren.util.GUI;

import org.bukkit.entity.Player;

public class ConfigurationMenu extends GUI<RPGme> {

    /**
     * Keyed by slot, so registering a second class for the same slot replaces the first.
     */
    private static Map<Integer, Class<? extends Settings.Setting>> settingClasses = Maps.newHashMap();

    public static void registerSetting(int slot, Class<? extends Settings.Setting> clazz) {
        settingClasses.put(slot, clazz);
    }
    private static int rows = 1;

    /**
     * The row count is read only in the constructor, so this affects menus opened after the call,
     * not ones already open.
     */
    public static void setSize(int rows) {
        ConfigurationMenu.rows = rows;
    }
    private final Map<Integer, Settings.Setting> settings = Maps.newHashMap();
    private final RPGPlayer rpPlayer;

    static {
        // Runs once at class initialization, after settingClasses has been assigned; the
        // scoreboard entry depends only on the config value at that moment.
        registerSetting(1, Settings.ExpGainSetting.class);
        registerSetting(8, Settings.StaminaSetting.class);

        //register default settings
        if (RPGme.plugin.getConfig().getBoolean("Scoreboard enabled")) {
            registerSetting(3, Settings.ScoreboardSetting.class);
        }
    }

    public ConfigurationMenu(RPGme plugin, Player p) {
        super(plugin, p, Messages.getMessage("ui_settings_title"), rows);
        this.rpPlayer = plugin.players.get(player);
        addItems();
    }

    public void addItems() {
        for (Map.Entry<Integer, Class<? extends Settings.Setting>> e : settingClasses.entrySet()) {
            Settings.Setting set = null;
            try {
                // Each setting class needs a public constructor taking an RPGPlayer; if it is
                // absent or throws, the error is logged and that slot stays empty.
                set = e.getValue().getConstructor(RPGPlayer.class).newInstance(rpPlayer);
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
                plugin.getLogger().severe(new StringBuilder("Error instantiating setting ").append(e.getValue()).append('(').append(ex.getMessage()).append(')').toString());
                continue;
            }
            settings.put(e.getKey(), set);
            addItem(e.getKey(), set.getAsItem());
        }
    }

    public void doAction(int slot) {
        // Clicks on slots with no setting are ignored.
        Settings.Setting setting = settings.get(slot);
        if (setting != null) {
            addItem(slot, setting.onToggle());
        }
    }
}
