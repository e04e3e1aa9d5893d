// Stand-in for Forge's SimpleChannel, not the real class: delivers messages in-process. Each message is encoded
// into a new FriendlyByteBuf, decoded from it and handed to its handler with a NetworkEvent.Context.
// The launcher sets `clientPlayer` to the ServerPlayer of the client at the keyboard: sendToServer uses it as the
// sender; send(target, msg) reaches the client only if the target includes that player. With no client, nothing
// is delivered to a client. A message that reaches another of `otherClients` is held for that player's client and
// delivered by deliverHeld (the launcher calls it when it acts as that player). A message sent the wrong way (against its registered direction) is dropped, as the
// game drops it, with a line on stderr.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** Which ServerPlayer the client in this process is; null or returning null: no client connected. */
    public static Supplier<ServerPlayer> clientPlayer;
    /** The players whose clients the launcher plays in turn; null: messages for other clients are dropped. */
    public static Supplier<java.util.Collection<ServerPlayer>> otherClients;
    private static final Map<ServerPlayer, java.util.List<Runnable>> held = new HashMap<>();

    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();
    private final Map<Integer, Class<?>> ids = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** The message classes registered on this channel. */
    public java.util.Set<Class<?>> messageTypes() { return messages.keySet(); }

    public <M> void sendToServer(M message) {
        ServerPlayer sender = clientPlayer == null ? null : clientPlayer.get();
        if (sender == null) {
            System.err.println("[" + name + "] no client connected, dropped " + message.getClass().getSimpleName());
            return;
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer client = clientPlayer == null ? null : clientPlayer.get();
        if (client != null && target.reaches(client)) {
            deliverHeld(client); // in the order sent
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
        if (otherClients != null) for (ServerPlayer p : otherClients.get()) if (p != client && target.reaches(p))
            held.computeIfAbsent(p, k -> new java.util.ArrayList<>()).add(() -> deliver(message, NetworkDirection.PLAY_TO_CLIENT, null));
    }

    /** Delivers, in order, the messages held for this player's client. */
    public static void deliverHeld(ServerPlayer player) {
        java.util.List<Runnable> messages = held.remove(player);
        if (messages != null) messages.forEach(Runnable::run);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection way, ServerPlayer sender) {
        MessageBuilder<M> m = (MessageBuilder<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("[" + name + "] unregistered message " + message.getClass());
        if (m.direction != null && m.direction != way) {
            System.err.println("[" + name + "] " + m.type.getSimpleName() + " is " + m.direction + ", dropped " + way);
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        if (m.encoder != null) m.encoder.accept(message, buf);
        M copy = m.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(way, sender);
        m.consumer.accept(copy, () -> ctx);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (decoder == null || consumer == null)
                throw new IllegalStateException(type.getSimpleName() + " needs a decoder and a consumer");
            if (channel.ids.putIfAbsent(id, type) != null || channel.messages.putIfAbsent(type, this) != null)
                throw new IllegalStateException("[" + channel.name + "] message id or class used twice: " + type);
        }
    }
}
