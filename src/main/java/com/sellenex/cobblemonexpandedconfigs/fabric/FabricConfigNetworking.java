/*
 * Runs a small config-editing exchange over Fabric play networking, using three string-only
 * payload types: open and runtime go from server to client, and edit goes from client to server.
 * An edit from a client is moved onto the server thread and given to ConfigPacketHandler. Any
 * refreshed string the handler produces comes back to the same player as an open payload. Runtime
 * strings go to one player, or to every online player when the config manager's current snapshot
 * object changes.
 */
package com.sellenex.cobblemonexpandedconfigs.fabric;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigSnapshot;
import com.sellenex.cobblemonexpandedconfigs.server.ConfigPacketHandler;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.MinecraftServer;

public final class FabricConfigNetworking {
    /**
     * Length cap for runtime strings only; open and edit payloads use
     * ConfigPacketHandler.MAX_PAYLOAD_CHARS instead, and a string over its cap fails to encode or
     * decode.
     */
    private static final int MAX_RUNTIME_PAYLOAD_CHARS = 4096;

    /**
     * Static and shared across calls; it starts as null, so the first sync sends whenever the
     * manager returns a snapshot.
     */
    private static ConfigSnapshot lastRuntimeSnapshot;

    private FabricConfigNetworking() {
    }

    public static void registerServer() {
        PayloadTypeRegistry.playS2C().register(OpenPayload.TYPE, OpenPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(RuntimePayload.TYPE, RuntimePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(EditPayload.TYPE, EditPayload.STREAM_CODEC);

        // Receivers fire on the network thread, so the player is captured there and the handler's
        // work is queued onto the server thread with execute.
        ServerPlayNetworking.registerGlobalReceiver(EditPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // The callback reuses send, so every refreshed result reaches the sender as an
            // OpenPayload rather than a RuntimePayload.
            context.server().execute(() -> ConfigPacketHandler.handle(player, payload.payload(), refreshed -> send(player, refreshed)));
        });
    }

    public static void send(ServerPlayer player, String payload) {
        ServerPlayNetworking.send(player, new OpenPayload(payload));
    }

    public static void open(ServerPlayer player) {
        send(player, ConfigPacketHandler.payloadFor(player));
    }

    public static void sendRuntime(ServerPlayer player) {
        ServerPlayNetworking.send(player, new RuntimePayload(ConfigPacketHandler.runtimePayload()));
    }

    // Pushes the runtime config to every online player whenever a different snapshot instance is current.
    public static void syncRuntimeIfChanged(MinecraftServer server) {
        ConfigSnapshot current = ConfigManager.instance().snapshot();
        if (current == lastRuntimeSnapshot) {
            return;
        }
        // Stored before the broadcast, so later calls return early until the manager hands back
        // another object; equal contents in a new object still trigger a push.
        lastRuntimeSnapshot = current;
        server.getPlayerList().getPlayers().forEach(FabricConfigNetworking::sendRuntime);
    }

    /**
     * Carries one string in both directions of its codec, capped by the handler's limit on write
     * and read.
     */
    public record OpenPayload(String payload) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenPayload> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("cobblemon_expanded_configs", "open_config")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenPayload> STREAM_CODEC = StreamCodec.of(
                (RegistryFriendlyByteBuf buffer, OpenPayload value) -> buffer.writeUtf(value.payload, ConfigPacketHandler.MAX_PAYLOAD_CHARS),
                (RegistryFriendlyByteBuf buffer) -> new OpenPayload(buffer.readUtf(ConfigPacketHandler.MAX_PAYLOAD_CHARS))
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The one client-to-server type; a string over the cap is rejected while decoding, before
     * ConfigPacketHandler ever sees it.
     */
    public record EditPayload(String payload) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<EditPayload> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("cobblemon_expanded_configs", "edit_config")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, EditPayload> STREAM_CODEC = StreamCodec.of(
                (RegistryFriendlyByteBuf buffer, EditPayload value) -> buffer.writeUtf(value.payload, ConfigPacketHandler.MAX_PAYLOAD_CHARS),
                (RegistryFriendlyByteBuf buffer) -> new EditPayload(buffer.readUtf(ConfigPacketHandler.MAX_PAYLOAD_CHARS))
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Same shape as OpenPayload, but bounded by MAX_RUNTIME_PAYLOAD_CHARS and filled from
     * ConfigPacketHandler.runtimePayload().
     */
    public record RuntimePayload(String payload) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RuntimePayload> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("cobblemon_expanded_configs", "runtime_config")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, RuntimePayload> STREAM_CODEC = StreamCodec.of(
                (RegistryFriendlyByteBuf buffer, RuntimePayload value) -> buffer.writeUtf(value.payload, MAX_RUNTIME_PAYLOAD_CHARS),
                (RegistryFriendlyByteBuf buffer) -> new RuntimePayload(buffer.readUtf(MAX_RUNTIME_PAYLOAD_CHARS))
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
