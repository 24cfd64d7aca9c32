/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): a task that knows its own id. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public synchronized void cancel() {
        Bukkit.getScheduler().cancelTask(getTaskId());
    }

    public synchronized BukkitTask runTask(Plugin plugin) {
        return set(Bukkit.getScheduler().runTask(plugin, this));
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        return set(Bukkit.getScheduler().runTaskAsynchronously(plugin, this));
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return set(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period));
    }

    public synchronized int getTaskId() {
        if (task == null)
            throw new IllegalStateException("Not scheduled yet");
        return task.getTaskId();
    }

    /**
     * The check runs after the scheduler call, so a second run call here still schedules the task
     * before throwing, unlike Bukkit, which checks first.
     */
    private BukkitTask set(BukkitTask task) {
        if (this.task != null)
            throw new IllegalStateException("Already scheduled as " + this.task.getTaskId());
        this.task = task;
        return task;
    }
}
