/*
 * Answers block protection questions by passing them to the WorldGuard plugin, which is fetched by
 * name once at construction and cast to WorldGuardPlugin.
 */
package net.milerix.rpgme.integration;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class WorldGuard implements PluginIntegration.BlockProtectionPlugin {

	private final WorldGuardPlugin wg;

	protected WorldGuard() {
		wg = (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard");

	}

	@Override
	public boolean canChange(final Player p, final Block block) {
		return wg.canBuild(p, block);
	}

	@Override
	public boolean isInClaim(final Block block) {
		// A block counts as claimed when at least one region applies at its location.
		if (wg.getRegionManager(block.getWorld()).getApplicableRegions(block.getLocation()).size() > 0) return true;
		else return false;
	}

	@Override
	public String getPluginName() {
		return "WorldGuard";
	}
}
