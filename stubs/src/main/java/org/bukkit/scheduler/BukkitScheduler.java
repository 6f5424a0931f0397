// Stand-in for the Bukkit API of a Minecraft 1.8.8 server, not the real one.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitRunnable> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService asyncThread = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "Async task");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        schedule(new BukkitRunnable() {
            @Override
            public void run() {
                task.run();
            }
        }, false, delay, -1);
    }

    void schedule(BukkitRunnable task, boolean async, long delay, long period) {
        task.async = async;
        task.nextTick = currentTick + Math.max(delay, 1);
        task.period = period;
        tasks.add(task);
    }

    // One server tick: due sync tasks run here, due async ones on the async thread, awaited before the tick ends.
    // A period of 0 repeats every tick; a negative one runs once.
    public void tick() {
        currentTick++;
        final List<Future<?>> async = new ArrayList<>();
        for (BukkitRunnable task : tasks) {
            if (task.cancelled || task.period < 0 && task.nextTick <= currentTick) {
                tasks.remove(task);
            }
            if (task.cancelled || task.nextTick > currentTick) {
                continue;
            }
            task.nextTick = currentTick + Math.max(task.period, 1);
            if (task.async) {
                async.add(asyncThread.submit(task));
            } else {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        for (Future<?> future : async) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
    }
}
