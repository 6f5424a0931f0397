/*
 * Collects Runnables and runs them in batches on an asynchronous Bukkit timer, which starts after
 * one tick and repeats every tick.
 */
package me.obdafen.superholograms.handlers;

import io.netty.util.internal.ConcurrentSet;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AsyncHandler {
    private final Set<Runnable> tasks = new ConcurrentSet<>();
    private BukkitRunnable bukkitRunnable = new BukkitRunnable() {
        @Override
        public void run() {
            Set<Runnable> myWorkingSet;
            synchronized (tasks) {
                // The snapshot is taken and cleared under the lock, then run outside it. Tasks can
                // therefore queue new tasks, which run in the next batch. Batch order is not kept.
                myWorkingSet = new HashSet<>(tasks);
                tasks.clear();
            }

            myWorkingSet.forEach(Runnable::run);
        }
    };

    public AsyncHandler(Plugin plugin) {
        bukkitRunnable.runTaskTimerAsynchronously(plugin, 1, 0);
    }

    public void stop() {
        bukkitRunnable.cancel();
    }

    public Set<Runnable> getTasks() {
        return tasks;
    }

    public void addTask(Runnable runnable) {
        synchronized (tasks) {
            tasks.add(runnable);
        }
    }
}
