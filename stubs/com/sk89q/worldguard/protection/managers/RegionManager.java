/* Stand-in for the WorldGuard plugin (see README, "stubs/"): the regions of one world. */
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;

public class RegionManager {

    private final List<ProtectedRegion> regions = new ArrayList<>();

    public void addRegion(ProtectedRegion region) {
        regions.add(region);
    }

    /** The regions that hold the location's block. */
    public ApplicableRegionSet getApplicableRegions(Location location) {
        List<ProtectedRegion> found = new ArrayList<>();
        for (ProtectedRegion region : regions)
            if (region.contains(location.getBlockX(), location.getBlockY(), location.getBlockZ()))
                found.add(region);
        return new ApplicableRegionSet(found);
    }
}
