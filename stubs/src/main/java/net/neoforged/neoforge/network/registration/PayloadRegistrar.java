// Stand-in for NeoForge's PayloadRegistrar: play payloads with their codec, direction and handler, and their crossing.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.IntegratedNetwork;

public final class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        register(TO_CLIENT, type, new Registration<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        register(TO_SERVER, type, new Registration<>(codec, handler));
        return this;
    }

    private static void register(Map<ResourceLocation, Registration<?>> direction, CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (TO_CLIENT.containsKey(type.id()) || TO_SERVER.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
        direction.put(type.id(), registration);
    }

    // Stand-in: sends a payload to the client (toClient) or the server, handled there with the receiving side's player
    // (null: that player has no client here, so it goes nowhere).
    public static void deliver(CustomPacketPayload payload, boolean toClient, Player receiver) {
        Registration<?> registration = (toClient ? TO_CLIENT : TO_SERVER).get(payload.type().id());
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to be sent to the "
                    + (toClient ? "client" : "server"));
        }
        registration.deliver(payload, receiver);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, Player receiver) {
            T received = IntegratedNetwork.transfer(new RegistryFriendlyByteBuf(), (T) payload, codec::encode, codec::decode,
                    "Payload " + payload.type().id());
            if (receiver != null) {
                // The handler runs inside the send call itself, before it returns, whereas in
                // NeoForge it runs later, when the packet arrives on the other side.
                handler.handle(received, new Context(receiver));
            }
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            // The task runs at once on the calling thread, whereas NeoForge schedules it on the
            // receiving side's main thread.
            task.run();
        }
    }
}
