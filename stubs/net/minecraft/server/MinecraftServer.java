// Stand-in for Minecraft's MinecraftServer, not the real class: the integrated server of a single-player world:
// one level, the players, advancements, a tick counter and queued tasks (run by tick(), which the launcher calls).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements Executor {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final List<TickTask> tasks = new ArrayList<>();
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            java.nio.file.Files.createDirectories(worldDir);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        this.overworld = new ServerLevel(this, new DimensionDataStorage(worldDir.resolve("data")));
    }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); }

    public PlayerList m_6846_() { return playerList; }

    public ServerLevel m_129783_() { return overworld; }

    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    public ServerAdvancementManager m_129889_() { return advancements; }

    public GameProfileCache m_129927_() { return profileCache; }

    public Commands m_129892_() { return commands; }

    /** Sets the command tree (done by the launcher). */
    public void setCommands(Commands commands) { this.commands = commands; }

    public int m_129921_() { return tickCount; }

    /** Queues a task to run once the tick count reaches its tick. */
    public void m_6937_(TickTask task) { tasks.add(task); }

    /** Queues a task for the next run of tasks. */
    @Override
    public void execute(Runnable task) { tasks.add(new TickTask(tickCount, task)); }

    /** Runs the queued tasks that are due (tasks they queue wait for the next run). */
    public void runTasks() {
        List<TickTask> due = new ArrayList<>();
        for (TickTask t : tasks) if (t.getTick() <= tickCount) due.add(t);
        tasks.removeAll(due);
        due.forEach(TickTask::run);
    }

    /** One server tick: the tick count and level time advance, then due tasks run. */
    public void tick() {
        tickCount++;
        overworld.tickTime();
        runTasks();
    }

    /** Writes dirty saved data to the world folder. */
    public void save() { overworld.m_8895_().save(); }
}
