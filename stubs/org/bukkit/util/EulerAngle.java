/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.util;

public class EulerAngle {

    private final double x, y, z;

    public EulerAngle(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
