/* Stand-in for the Factions plugin (see README, "stubs/"): the plugin, holding its players and
 * the land its factions claim, as the host or a test gives them. */
package com.massivecraft.factions;

import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.MPlayerColl;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Factions extends JavaPlugin {

    public final MPlayerColl players = new MPlayerColl();
    public final BoardColl board = new BoardColl();

    /** The Factions plugin that the server has loaded. */
    public static Factions get() {
        return (Factions) Bukkit.getPluginManager().getPlugin("Factions");
    }
}
