// Stand-in for the Bukkit/Paper server API, which no reachable registry serves.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on ticks, 20 a second; async tasks run on the tick too. */
public class BukkitScheduler {
    private record Task(Runnable task, long due, long period) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /**
     * Like every scheduling method here, this returns nothing, so no task can be cancelled;
     * Bukkit's return a BukkitTask.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        schedule(task, 0, 0);
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        schedule(task, delay, 0);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        schedule(task, 0, 0);
    }

    public void runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long delay) {
        schedule(task, delay, 0);
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        schedule(task, delay, period);
    }

    private void schedule(Runnable task, long delay, long period) {
        tasks.add(new Task(task, tick + delay, period));
    }

    public void tick() {
        tick++;
        List<Task> due = tasks.stream().filter(task -> task.due <= tick).toList();
        tasks.removeAll(due);
        for (Task task : due) {
            if (task.period > 0) schedule(task.task, task.period, task.period);
            try {
                task.task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
