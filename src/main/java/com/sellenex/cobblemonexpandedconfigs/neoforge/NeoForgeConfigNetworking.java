/*
 * Carries config data between a NeoForge server and its clients as three string payloads. The
 * server sends each player an open payload built for them and a runtime payload; the client opens
 * the config screen or updates its runtime config from these. Edits go back as an edit payload,
 * and the server's reply is sent as a fresh open payload to the same player. register must get the
 * mod event bus so the payload types exist, and on the client it also wires the edit sender and a
 * per-tick riding speed hook.
 */
package com.sellenex.cobblemonexpandedconfigs.neoforge;

import com.sellenex.cobblemonexpandedconfigs.client.ClientNetworkBridge;
import com.sellenex.cobblemonexpandedconfigs.client.ClientRuntimeConfig;
import com.sellenex.cobblemonexpandedconfigs.client.ExpandedConfigScreen;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigSnapshot;
import com.sellenex.cobblemonexpandedconfigs.runtime.ClientRidingSpeedController;
import com.sellenex.cobblemonexpandedconfigs.server.ConfigPacketHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NeoForgeConfigNetworking {
    /**
     * Runtime strings are capped separately from screen payloads; writeUtf and readUtf throw when
     * a string exceeds this length, so both codec directions share it.
     */
    private static final int MAX_RUNTIME_PAYLOAD_CHARS = 4096;

    /** Snapshot last broadcast to online players; compared by identity. */
    private static ConfigSnapshot lastRuntimeSnapshot;

    private NeoForgeConfigNetworking() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(NeoForgeConfigNetworking::registerPayloads);
        // Client-only setup lives in a nested holder, so classes such as Minecraft are reached
        // only on the client dist.
        if (FMLEnvironment.dist == Dist.CLIENT) ClientSetup.install();
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides register under version "1", and NeoForge compares this string when a client
        // connects.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(OpenPayload.TYPE, OpenPayload.STREAM_CODEC, NeoForgeConfigNetworking::handleOpen);
        registrar.playToClient(RuntimePayload.TYPE, RuntimePayload.STREAM_CODEC, NeoForgeConfigNetworking::handleRuntime);
        registrar.playToServer(EditPayload.TYPE, EditPayload.STREAM_CODEC, NeoForgeConfigNetworking::handleEdit);
    }

    public static void open(ServerPlayer player) {
        send(player, ConfigPacketHandler.payloadFor(player));
    }

    private static void send(ServerPlayer player, String payload) {
        PacketDistributor.sendToPlayer(player, new OpenPayload(payload));
    }

    public static void sendRuntime(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new RuntimePayload(ConfigPacketHandler.runtimePayload()));
    }

    /**
     * The field starts null, so the first call with a non-null snapshot broadcasts to every online
     * player. After that, sending happens only when snapshot() returns a different object, even
     * one with equal contents.
     */
    public static void syncRuntimeIfChanged(MinecraftServer server) {
        ConfigSnapshot current = ConfigManager.instance().snapshot();
        if (current == lastRuntimeSnapshot) return;
        lastRuntimeSnapshot = current;
        server.getPlayerList().getPlayers().forEach(NeoForgeConfigNetworking::sendRuntime);
    }

    private static void handleOpen(OpenPayload payload, IPayloadContext context) {
        // enqueueWork moves screen opening from the network thread onto the client main thread.
        context.enqueueWork(() -> ExpandedConfigScreen.open(payload.payload()));
    }

    private static void handleEdit(EditPayload payload, IPayloadContext context) {
        // An edit is acted on only when the sender is a ServerPlayer; otherwise it is dropped.
        if (!(context.player() instanceof ServerPlayer player)) return;
        // The handler runs on the server thread, and its callback answers the same player with the
        // refreshed open payload.
        context.enqueueWork(() -> ConfigPacketHandler.handle(player, payload.payload(), refreshed -> send(player, refreshed)));
    }

    private static void handleRuntime(RuntimePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientRuntimeConfig.update(payload.payload()));
    }

    public record OpenPayload(String payload) implements CustomPacketPayload {
        public static final Type<OpenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_expanded_configs", "open_config"));
        /**
         * Open and edit payloads share ConfigPacketHandler's limit, so a string within it on one
         * side can be read on the other.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenPayload> STREAM_CODEC = StreamCodec.of((buffer, value) -> buffer.writeUtf(value.payload, ConfigPacketHandler.MAX_PAYLOAD_CHARS), buffer -> new OpenPayload(buffer.readUtf(ConfigPacketHandler.MAX_PAYLOAD_CHARS)));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record EditPayload(String payload) implements CustomPacketPayload {
        public static final Type<EditPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_expanded_configs", "edit_config"));
        public static final StreamCodec<RegistryFriendlyByteBuf, EditPayload> STREAM_CODEC = StreamCodec.of((buffer, value) -> buffer.writeUtf(value.payload, ConfigPacketHandler.MAX_PAYLOAD_CHARS), buffer -> new EditPayload(buffer.readUtf(ConfigPacketHandler.MAX_PAYLOAD_CHARS)));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record RuntimePayload(String payload) implements CustomPacketPayload {
        public static final Type<RuntimePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cobblemon_expanded_configs", "runtime_config"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RuntimePayload> STREAM_CODEC = StreamCodec.of((buffer, value) -> buffer.writeUtf(value.payload, MAX_RUNTIME_PAYLOAD_CHARS), buffer -> new RuntimePayload(buffer.readUtf(MAX_RUNTIME_PAYLOAD_CHARS)));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static final class ClientSetup {
        private static void install() {
            // The bridge receives a sender, so client code can submit edits without calling
            // NeoForge networking itself.
            ClientNetworkBridge.install(payload -> PacketDistributor.sendToServer(new EditPayload(payload)));
            NeoForge.EVENT_BUS.addListener(ClientSetup::clientTick);
        }

        private static void clientTick(ClientTickEvent.Post event) {
            // Runs after every client tick; the local player is passed as it is and is null while
            // no world is loaded.
            ClientRidingSpeedController.tick(Minecraft.getInstance().player);
        }
    }
}
