/*
 * Sets up a Forge network channel that carries config payloads as text between server and client.
 * `open` asks `ConfigPacketHandler` for a payload built for one player and sends it as an
 * `OpenMessage`, and the client then opens `ExpandedConfigScreen` with it. On the client,
 * `register` installs a bridge so that edits return to the server as `EditMessage`s. The server
 * passes those edits to `ConfigPacketHandler.handle` on the main thread, and any replies go out
 * through the same `send` path. `register` has to run before `open` sends anything.
 */
package com.sellenex.cobblemonexpandedconfigs.forge;

import com.sellenex.cobblemonexpandedconfigs.client.ClientNetworkBridge;
import com.sellenex.cobblemonexpandedconfigs.client.ExpandedConfigScreen;
import com.sellenex.cobblemonexpandedconfigs.server.ConfigPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ForgeConfigNetworking {

    private static final String PROTOCOL = "1";
    /**
     * Both sides accept only the exact same protocol string, so a client and server holding
     * different values refuse the channel.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(
            new ResourceLocation("cobblemon_expanded_configs", "config"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(protocol -> PROTOCOL.equals(protocol))
            .serverAcceptedVersions(protocol -> PROTOCOL.equals(protocol))
            .simpleChannel();

    private ForgeConfigNetworking() {
    }

    public static void register() {
        // The ids 0 and 1 identify each message type on the wire, so both sides need to register
        // them identically.
        CHANNEL.registerMessage(0, OpenMessage.class, OpenMessage::encode, OpenMessage::decode, OpenMessage::handle);
        CHANNEL.registerMessage(1, EditMessage.class, EditMessage::encode, EditMessage::decode, EditMessage::handle);

        // The nested supplier keeps client-only classes from being loaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientNetworkBridge.install(payload -> CHANNEL.sendToServer(new EditMessage(payload))));
    }

    public static void open(ServerPlayer player) {
        send(player, ConfigPacketHandler.payloadFor(player));
    }

    private static void send(ServerPlayer player, String payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenMessage(payload));
    }

    private record OpenMessage(String payload) {
        private static void encode(OpenMessage message, FriendlyByteBuf buf) {
            // `writeUtf` throws when the payload exceeds the limit, and `readUtf` rejects longer
            // incoming strings.
            buf.writeUtf(message.payload, ConfigPacketHandler.MAX_PAYLOAD_CHARS);
        }

        private static OpenMessage decode(FriendlyByteBuf buf) {
            return new OpenMessage(buf.readUtf(ConfigPacketHandler.MAX_PAYLOAD_CHARS));
        }

        private static void handle(OpenMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // `enqueueWork` moves the screen opening off the network thread onto the client's main
            // thread.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ExpandedConfigScreen.open(message.payload)));
            context.setPacketHandled(true);
        }
    }

    private record EditMessage(String payload) {
        private static void encode(EditMessage message, FriendlyByteBuf buf) {
            buf.writeUtf(message.payload, ConfigPacketHandler.MAX_PAYLOAD_CHARS);
        }

        private static EditMessage decode(FriendlyByteBuf buf) {
            return new EditMessage(buf.readUtf(ConfigPacketHandler.MAX_PAYLOAD_CHARS));
        }

        private static void handle(EditMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            ServerPlayer player = context.getSender();
            // With no sending player, the edit is dropped, but the packet is still marked handled.
            if (player != null) {
                context.enqueueWork(() -> ConfigPacketHandler.handle(
                        player,
                        message.payload,
                        payload -> ForgeConfigNetworking.send(player, payload)));
            }
            context.setPacketHandled(true);
        }
    }
}
