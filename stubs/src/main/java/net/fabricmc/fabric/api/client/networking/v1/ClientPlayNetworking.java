// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload type, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import standin.IntegratedNetwork;

public final class ClientPlayNetworking {
    private static final Map<ResourceLocation, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().isRegistered(type)) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \""
                    + type.id() + "\" for play s2c");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /**
     * Hands the payload straight to the integrated server's player in this process; Fabric API
     * sends it over the connection instead.
     */
    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = IntegratedNetwork.serverPlayer();
        if (player == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().transfer(payload));
    }

    // Stand-in: a payload from the server arrives at the client; a type without a receiver is ignored.
    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context(Minecraft.getInstance()));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * This context carries only the client; Fabric API's context also gives the player and a
     * response sender.
     */
    public record Context(Minecraft client) {
    }
}
