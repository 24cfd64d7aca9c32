/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();
}
