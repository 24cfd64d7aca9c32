/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"). */
package net.minecraft.server.v1_8_R3;

public class WorldBorder {

    private double oldSize = 60000000, newSize = 60000000;
    private long time;

    public void transitionSizeBetween(double oldSize, double newSize, long time) {
        this.oldSize = oldSize;
        this.newSize = newSize;
        this.time = time;
    }
}
