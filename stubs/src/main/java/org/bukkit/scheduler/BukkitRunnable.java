// Stand-in for Paper's org.bukkit.scheduler.BukkitRunnable: a task on the stand-in server's ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        // A second scheduling is not refused here, unlike Bukkit, which throws.
        task = Bukkit.getServer().schedule(this, delay, 0);
        return task;
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getServer().schedule(this, delay, period);
        return task;
    }

    public void cancel() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }
}
