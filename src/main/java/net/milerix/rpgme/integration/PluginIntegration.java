package net.milerix.rpgme.integration;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * The protection and team plugins that the server has loaded (WorldGuard, Factions) decide
 * whether a player may change a block, whether RPGme works at a place and how two players
 * relate. With none loaded everything is allowed and players are neutral.
 */
public class PluginIntegration {

	public interface BlockProtectionPlugin {

		boolean canChange(Player p, Block block);

		boolean isInClaim(Block block);

		String getPluginName();
	}

	public interface TeamPlugin {

		PlayerRelation getRelation(Player one, Player two);

		String getPluginName();
	}

	private static PluginIntegration instance;

	private final Server server = Bukkit.getServer();
	private final List<BlockProtectionPlugin> protection = new ArrayList<>();
	private final List<TeamPlugin> teams = new ArrayList<>();

	/**
	 * Looks for the plugins on first use on this server; RPGme asks for it while enabling, after
	 * the plugins it soft-depends on.
	 */
	public static PluginIntegration getInstance() {
		if (instance == null || instance.server != Bukkit.getServer())
			instance = new PluginIntegration();
		return instance;
	}

	private PluginIntegration() {
		if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard"))
			protection.add(new WorldGuard());
		if (Bukkit.getPluginManager().isPluginEnabled("Factions")) {
			Factions factions = new Factions();
			protection.add(factions);
			teams.add(factions);
		}
		for (BlockProtectionPlugin plugin : protection)
			Bukkit.getLogger().info("[RPGme] Hooked into " + plugin.getPluginName());
	}

	/**
	 * @return False where any loaded protection plugin keeps the player from changing the block.
	 */
	public boolean canChange(Player player, Block block) {
		for (BlockProtectionPlugin plugin : protection)
			if (!plugin.canChange(player, block))
				return false;
		return true;
	}

	/**
	 * RPGme is off for a player inside a claim or region where they may not build.
	 */
	public boolean isPluginEnabled(Player player, Location location) {
		Block block = location.getBlock();
		for (BlockProtectionPlugin plugin : protection)
			if (plugin.isInClaim(block) && !plugin.canChange(player, block))
				return false;
		return true;
	}

	/**
	 * @return The first relation other than neutral that a team plugin gives, else neutral.
	 */
	public PlayerRelation getRelation(Player one, Player two) {
		for (TeamPlugin plugin : teams) {
			PlayerRelation relation = plugin.getRelation(one, two);
			if (relation != PlayerRelation.NEUTRAL)
				return relation;
		}
		return PlayerRelation.NEUTRAL;
	}
}
