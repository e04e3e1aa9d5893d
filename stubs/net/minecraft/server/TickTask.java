// Stand-in for Minecraft's TickTask, not the real class: a task to run once the server reaches a tick.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable task;

    public TickTask(int tick, Runnable task) {
        this.tick = tick;
        this.task = task;
    }

    public int getTick() { return tick; }

    @Override
    public void run() { task.run(); }
}
