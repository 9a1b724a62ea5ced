// Stand-in for NeoForge's PacketDistributor: sends payloads between the integrated server and the single client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.IntegratedNetwork;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        // For any player but the client's own, the payload is only encoded and decoded, not
        // handled; NeoForge sends it over that player's connection.
        Player receiver = client != null && client.player == player ? client.player : null;
        PayloadRegistrar.deliver(payload, true, receiver);
        for (CustomPacketPayload next : payloads) {
            PayloadRegistrar.deliver(next, true, receiver);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = IntegratedNetwork.serverPlayer();
        if (sender == null) {
            throw new IllegalStateException("Cannot send payloads to the server when not connected");
        }
        PayloadRegistrar.deliver(payload, false, sender);
        for (CustomPacketPayload next : payloads) {
            PayloadRegistrar.deliver(next, false, sender);
        }
    }
}
