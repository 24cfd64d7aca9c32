/* Stand-in for the WorldGuard plugin (see README, "stubs/"): the regions of each world, which the
 * host or a test adds; only a region's members may build inside it. */
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

    private final Map<String, RegionManager> managers = new HashMap<>();

    public RegionManager getRegionManager(World world) {
        return managers.computeIfAbsent(world.getName(), name -> new RegionManager());
    }

    public boolean canBuild(Player player, Block block) {
        ApplicableRegionSet regions = getRegionManager(block.getWorld()).getApplicableRegions(block.getLocation());
        for (ProtectedRegion region : regions)
            if (!region.isMember(player.getUniqueId()))
                return false;
        return true;
    }
}
