// Stand-in for Forge's PacketDistributor, not the real class: picks which clients a message reaches.
// There is one client (the player at the keyboard): a target says whether that client's player is reached.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>((p, client) -> p == client || p.m_20148_().equals(client.m_20148_()));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((v, client) -> true);
    /** Single-player: the client sees every entity, so it tracks this one. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((e, client) -> true);

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) { this.reaches = reaches; }

    public PacketTarget with(Supplier<T> arg) { return new PacketTarget(client -> reaches.test(arg.get(), client)); }

    public PacketTarget noArg() { return with(() -> null); }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        PacketTarget(Predicate<ServerPlayer> reaches) { this.reaches = reaches; }

        public boolean reaches(ServerPlayer client) { return reaches.test(client); }
    }
}
