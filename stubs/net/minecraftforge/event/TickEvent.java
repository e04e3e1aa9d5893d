// Stand-in for Forge's TickEvent, not the real class: the per-tick events the launcher posts (START and END).
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public enum Phase { START, END }

    public final Phase phase;

    /**
     * Only the phase is kept, while Forge's TickEvent also carries a tick type and a logical side.
     */
    public TickEvent(Phase phase) { this.phase = phase; }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(phase);
            this.player = player;
        }
    }

    public static class ServerTickEvent extends TickEvent {
        private final net.minecraft.server.MinecraftServer server;

        public ServerTickEvent(Phase phase, net.minecraft.server.MinecraftServer server) {
            super(phase);
            this.server = server;
        }

        public net.minecraft.server.MinecraftServer getServer() { return server; }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase); }
    }
}
