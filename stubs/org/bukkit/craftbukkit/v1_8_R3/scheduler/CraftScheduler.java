/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a scheduler that runs every task,
 * sync and async alike, on the ticking thread when its tick comes. */
package org.bukkit.craftbukkit.v1_8_R3.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {

    private class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long next;
        boolean cancelled;

        Task(Plugin owner, Runnable runnable, boolean sync, long delay, long period) {
            if (!owner.isEnabled())
                throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
            this.id = ++lastId;
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
            this.next = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private int lastId;
    private long currentTick;
    private Task running;

    /** Advances one tick and runs the tasks due in it, in the order they were scheduled. */
    public void mainThreadHeartbeat() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            for (Task task : tasks)
                if (task.next <= currentTick)
                    due.add(task);
        }
        for (Task task : due) {
            if (task.cancelled)
                continue;
            running = task;
            try {
                task.runnable.run();
            } catch (Throwable t) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getName() + " generated an exception", t);
            } finally {
                running = null;
            }
            synchronized (this) {
                if (task.period > 0 && !task.cancelled)
                    task.next = currentTick + task.period;
                else
                    tasks.remove(task);
            }
        }
    }

    private synchronized Task add(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        Task task = new Task(plugin, runnable, sync, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, true, 0, -1);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return add(plugin, task, false, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Any period below 1 makes the task repeat every tick here, as in
        // runTaskTimerAsynchronously; CraftBukkit raises only 0 to 1 and runs the task once for a
        // negative period.
        return add(plugin, task, true, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, false, delay, Math.max(1, period));
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            Task task = it.next();
            if (task.id == taskId) {
                task.cancelled = true;
                it.remove();
            }
        }
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (Task task : tasks)
            if (task.owner == plugin)
                task.cancelled = true;
        tasks.removeIf(task -> task.owner == plugin);
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        Task task = running;
        return task != null && task.id == taskId;
    }
}
