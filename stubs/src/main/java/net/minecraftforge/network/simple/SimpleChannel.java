// Stand-in for Forge's SimpleChannel: indexed message classes with their codec and handler, sent between server and client.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.IntegratedNetwork;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final boolean clientAccepts;
    private final boolean serverAccepts;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    // Stand-in: built by NetworkRegistry.ChannelBuilder with whether each side accepts the channel's version.
    public SimpleChannel(ResourceLocation name, String version, boolean clientAccepts, boolean serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (messages.containsKey(type) || messages.values().stream().anyMatch(message -> message.index() == index)) {
            throw new IllegalArgumentException("Duplicate message " + index + " (" + type.getName() + ") on channel " + name);
        }
        messages.put(type, new Message<>(index, encoder, decoder, handler));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        requireAccepted(clientAccepts, "client");
        Message<M> registered = registered(message);
        M received = registered.transfer(message);
        Minecraft client = Minecraft.getInstance();
        // The message is handled only when the local client's player is the target, and is dropped
        // otherwise; Forge sends it over the target's connection.
        if (client != null && client.player == target.player()) {
            registered.handle(received, null);
        }
    }

    public <M> void sendToServer(M message) {
        requireAccepted(serverAccepts, "server");
        Message<M> registered = registered(message);
        ServerPlayer sender = IntegratedNetwork.serverPlayer();
        if (sender == null) {
            throw new IllegalStateException("Cannot send messages to the server when not connected");
        }
        registered.handle(registered.transfer(message), sender);
    }

    private void requireAccepted(boolean accepted, String side) {
        // A rejected version throws on each send here, while Forge refuses the connection during
        // its handshake.
        if (!accepted) {
            throw new IllegalStateException("Channel " + name + ": the " + side + " does not accept protocol version " + version);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> registered(M message) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        return registered;
    }

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        M transfer(M message) {
            return IntegratedNetwork.transfer(new FriendlyByteBuf(), message, (buffer, sent) -> encoder.accept(sent, buffer),
                    decoder, "Message " + message.getClass().getName());
        }

        void handle(M message, ServerPlayer sender) {
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            handler.accept(message, () -> context);
        }
    }
}
