// Stand-in for Forge's NetworkRegistry, not the real class: builds channels; refuses one whose own
// protocol version its client or server side would not accept.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** Every channel built, by name. */
    public static final java.util.Map<ResourceLocation, SimpleChannel> CHANNELS = new java.util.HashMap<>();

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "";
        private Predicate<String> clientAccepts = v -> true;
        private Predicate<String> serverAccepts = v -> true;

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepts) {
            this.clientAccepts = accepts;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepts) {
            this.serverAccepts = accepts;
            return this;
        }

        public SimpleChannel simpleChannel() {
            String v = version.get();
            if (!clientAccepts.test(v) || !serverAccepts.test(v))
                throw new IllegalStateException("Channel " + name + " rejects its own protocol version " + v);
            SimpleChannel channel = new SimpleChannel(name);
            // A channel name built twice replaces the earlier channel in this stub, whereas Forge
            // throws when a channel name is already registered.
            CHANNELS.put(name, channel);
            return channel;
        }
    }
}
