package com.sellenex.cobblemonexpandedconfigs.fabric;

import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigSnapshot;
import com.sellenex.cobblemonexpandedconfigs.server.ConfigPacketHandler;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public final class FabricConfigNetworking {
    private static final int MAX_RUNTIME_PAYLOAD_CHARS = 4096;

    private static ConfigSnapshot lastRuntimeSnapshot;

    private FabricConfigNetworking() {
    }

    public static void registerServer() {
        PayloadTypeRegistry.playS2C().register(OpenPayload.TYPE, OpenPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(RuntimePayload.TYPE, RuntimePayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(EditPayload.TYPE, EditPayload.STREAM_CODEC);

        ServerPlayNetworking.registerGlobalReceiver(EditPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> ConfigPacketHandler.handle(player, payload.payload(), refreshed -> send(player, refreshed)));
        });
    }

    public static void send(class_3222 player, String payload) {
        ServerPlayNetworking.send(player, new OpenPayload(payload));
    }

    public static void open(class_3222 player) {
        send(player, ConfigPacketHandler.payloadFor(player));
    }

    public static void sendRuntime(class_3222 player) {
        ServerPlayNetworking.send(player, new RuntimePayload(ConfigPacketHandler.runtimePayload()));
    }

    // Pushes the runtime config to every online player whenever a different snapshot instance is current.
    public static void syncRuntimeIfChanged(MinecraftServer server) {
        ConfigSnapshot current = ConfigManager.instance().snapshot();
        if (current == lastRuntimeSnapshot) {
            return;
        }
        lastRuntimeSnapshot = current;
        server.method_3760().method_14571().forEach(FabricConfigNetworking::sendRuntime);
    }

    public record OpenPayload(String payload) implements class_8710 {
        public static final class_8710.class_9154<OpenPayload> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("cobblemon_expanded_configs", "open_config")
        );
        public static final class_9139<class_9129, OpenPayload> STREAM_CODEC = class_9139.method_56437(
                (class_9129 buffer, OpenPayload value) -> buffer.method_10788(value.payload, 1_048_576),
                (class_9129 buffer) -> new OpenPayload(buffer.method_10800(1_048_576))
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record EditPayload(String payload) implements class_8710 {
        public static final class_8710.class_9154<EditPayload> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("cobblemon_expanded_configs", "edit_config")
        );
        public static final class_9139<class_9129, EditPayload> STREAM_CODEC = class_9139.method_56437(
                (class_9129 buffer, EditPayload value) -> buffer.method_10788(value.payload, 1_048_576),
                (class_9129 buffer) -> new EditPayload(buffer.method_10800(1_048_576))
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    public record RuntimePayload(String payload) implements class_8710 {
        public static final class_8710.class_9154<RuntimePayload> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("cobblemon_expanded_configs", "runtime_config")
        );
        public static final class_9139<class_9129, RuntimePayload> STREAM_CODEC = class_9139.method_56437(
                (class_9129 buffer, RuntimePayload value) -> buffer.method_10788(value.payload, MAX_RUNTIME_PAYLOAD_CHARS),
                (class_9129 buffer) -> new RuntimePayload(buffer.method_10800(MAX_RUNTIME_PAYLOAD_CHARS))
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }
}
