// Stand-in for Forge's NetworkRegistry: builds named channels (each name once) with a protocol version and what each side accepts.
package net.minecraftforge.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Set<ResourceLocation> CHANNELS = new HashSet<>();

    private NetworkRegistry() {
    }

    public static final class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> networkProtocolVersion;
        private Predicate<String> clientAcceptedVersions;
        private Predicate<String> serverAcceptedVersions;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.networkProtocolVersion = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAcceptedVersions = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAcceptedVersions = accepted;
            return this;
        }

        public SimpleChannel simpleChannel() {
            if (!CHANNELS.add(name)) {
                throw new IllegalArgumentException("Network Channel " + name + " already registered.");
            }
            String version = networkProtocolVersion.get();
            // Each side's predicate is tested once, against this side's own version, when the
            // channel is built; Forge tests them during the connection handshake against the
            // version the other side reports.
            return new SimpleChannel(name, version, clientAcceptedVersions.test(version), serverAcceptedVersions.test(version));
        }
    }
}
