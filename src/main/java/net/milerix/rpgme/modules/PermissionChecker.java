/*
 * Decides whether the plugin's skill features apply to a player. It combines checks for NPC
 * metadata, worlds listed in the config, regions reported by PluginIntegration, and whether the
 * player's data is loaded. Per-skill permission nodes are also checked when the config enables
 * them. Config values are read on every call rather than cached.
 */
package net.milerix.rpgme.modules;

import java.util.List;

import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.integration.PluginIntegration;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PermissionChecker {

    /**
     * Created during class initialization from RPGme.plugin, so that field must be set before this
     * class is first used.
     */
    public static final PermissionChecker i = new PermissionChecker(RPGme.plugin);
    private final RPGme plugin;

    public PermissionChecker(RPGme plugin) {
        this.plugin = plugin;
    }

    public boolean isEnabled(Player player) {
        // The null test comes first so the later checks never receive null; any failing check
        // disables the player.
        if (player == null || isNPC(player) || isInDisabledWorld(player) || isInDisabledRegion(player) || !isLoaded(player)) {
            return false;
        }
        return true;
    }

    public boolean isEnabled(Player player, SkillType skill) {
        if (!this.isEnabled(player) || (this.shouldCheckPermissions() && !hasPermission(player, skill))) {
            return false;
        }
        return true;
    }

    public boolean isEnabled(RPGPlayer player, SkillType skill) {
        // Unlike the Player overload, this one skips the NPC and loaded checks.
        if (player == null || isInDisabledWorld(player.getPlayer()) || isInDisabledRegion(player.getPlayer()) || (this.shouldCheckPermissions() && !hasPermission(player.getPlayer(), skill))) {
            return false;
        }
        return true;
    }

    public boolean shouldCheckPermissions() {
        // Defaults to false, so permission nodes are ignored unless the config turns them on.
        return plugin.getConfig().getBoolean("Per skill permissions", false);
    }

    public boolean hasPermission(Player player, SkillType skill) {
        // The node is rpgme.skill. plus the lower-cased enum name, so a constant named MINING
        // needs rpgme.skill.mining.
        String permission = new StringBuilder("rpgme.skill.").append(skill.name().toLowerCase()).toString();
        return player.hasPermission(permission);
    }

    public boolean isInDisabledWorld(Player player) {
        return this.isDisabledWorld(player.getWorld());
    }

    public boolean isDisabledWorld(World world) {
        List<String> list = plugin.getConfig().getStringList("Disabled in worlds");
        if (list != null && list.contains(world.getName())) {
            return true;
        }
        return false;
    }

    public boolean isInDisabledRegion(Player player) {
        return !PluginIntegration.getInstance().isPluginEnabled(player, player.getLocation());
    }

    /**
     * A player counts as loaded when players.get returns without throwing
     * PlayerNotLoadedException; the returned value is discarded.
     */
    public boolean isLoaded(Player p) {
        try {
            RPGme.plugin.players.get(p);
            return true;
        } catch (PlayerNotLoadedException e) {
            return false;
        }
    }

    public boolean isNPC(Entity e) {
        return e.hasMetadata("NPC");
    }
}
