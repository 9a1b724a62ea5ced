// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each play payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import standin.IntegratedNetwork;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_S2C = new PayloadTypeRegistry<>(RegistryFriendlyByteBuf::new);
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_C2S = new PayloadTypeRegistry<>(RegistryFriendlyByteBuf::new);

    private final Supplier<B> newBuffer;
    private final Map<ResourceLocation, StreamCodec<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(Supplier<B> newBuffer) {
        this.newBuffer = newBuffer;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playC2S() {
        return PLAY_C2S;
    }

    /**
     * Returns nothing in this stub, while Fabric API's register returns the registered type paired
     * with its codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered!");
        }
    }

    // Stand-in: whether the type has a codec in this direction (receivers may only be registered for such types).
    public boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return codecs.containsKey(type.id());
    }

    // Stand-in: the payload as the other side gets it.
    @SuppressWarnings("unchecked")
    public CustomPacketPayload transfer(CustomPacketPayload payload) {
        StreamCodec<? super B, CustomPacketPayload> codec = (StreamCodec<? super B, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered for this direction");
        }
        return IntegratedNetwork.transfer(newBuffer.get(), payload, codec::encode, codec::decode, "Payload " + payload.type().id());
    }
}
