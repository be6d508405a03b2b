// Stand-in for the Paper server: a task on the server's ticks, until cancelled.
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable task;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable task, long firstTick, long period) {
        this.task = task;
        this.nextTick = firstTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    void runAt(long tick) {
        if (cancelled || tick < nextTick) return;
        if (period > 0) nextTick += period;
        else cancelled = true; // ran once: done
        task.run();
    }
}
