package net.milerix.rpgme.player;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.events.RPGPlayerJoinEvent;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;

import nl.pririren.plugin.YamlFile;

import org.bukkit.entity.Player;

/**
 * The data of the players online: loaded when they join, saved when they leave and when asked,
 * one file each in data/players.
 */
public class PlayerManager {

    private final RPGme plugin;
    private final Map<UUID, RPGPlayer> players = new ConcurrentHashMap<>();

    public PlayerManager(RPGme plugin) {
        this.plugin = plugin;
    }

    private YamlFile getFile(UUID id) {
        return new YamlFile(new File(plugin.getDataDir() + File.separator + "players", id + ".yml"));
    }

    /**
     * Loads the player's data and calls {@link RPGPlayerJoinEvent}.
     */
    public RPGPlayer load(Player player) {
        RPGPlayer rp = new RPGPlayer(plugin, player);
        YamlFile file = getFile(player.getUniqueId());
        file.read();
        rp.load(file.data);
        players.put(player.getUniqueId(), rp);
        plugin.getServer().getPluginManager().callEvent(new RPGPlayerJoinEvent(rp));
        rp.updateScoreboard();
        return rp;
    }

    /**
     * Saves the player's data and forgets it; the player leaves any party.
     */
    public void unload(Player player) {
        RPGPlayer rp = players.remove(player.getUniqueId());
        if (rp != null) {
            RPGPlayer.leaveParty(rp);
            save(rp);
        }
    }

    private void save(RPGPlayer player) {
        YamlFile file = getFile(player.getPlayerID());
        player.save(file.data);
        file.write();
    }

    /**
     * Saves the data of every player online.
     */
    public void saveNow() {
        for (RPGPlayer player : players.values()) save(player);
    }

    /**
     * @throws PlayerNotLoadedException when the player's data is not loaded.
     */
    public RPGPlayer get(Player player) {
        RPGPlayer rp = player == null ? null : players.get(player.getUniqueId());
        if (rp == null) throw new PlayerNotLoadedException(player);
        return rp;
    }

    public Collection<RPGPlayer> getPlayers() {
        return new ArrayList<>(players.values());
    }

    public int getLevel(Player player, SkillType skill) {
        return get(player).getLevel(skill);
    }

    /**
     * @return The player's exp in whole points.
     */
    public int getExp(Player player, SkillType skill) {
        return (int) get(player).getExp(skill);
    }

    public void addExp(Player player, SkillType skill, float amount) {
        get(player).addExp(skill, amount);
    }

    public void setExp(RPGPlayer player, SkillType skill, int exp) {
        player.setExp(skill, exp);
    }
}
