// Stand-in helper shared by the Fabric, NeoForge and Forge networking stand-ins.
package standin;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public final class IntegratedNetwork {
    private IntegratedNetwork() {
    }

    // The integrated server's player for the client's player, or null when the client is not in a game.
    public static ServerPlayer serverPlayer() {
        Minecraft client = Minecraft.getInstance();
        return client == null || client.player == null || client.getSingleplayerServer() == null
                ? null
                : client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID());
    }

    // The message as the other side gets it: encoded into a fresh buffer, then decoded; bytes left over are refused.
    public static <B extends FriendlyByteBuf, M> M transfer(B buffer, M message, BiConsumer<B, M> encoder,
            Function<B, M> decoder, String name) {
        encoder.accept(buffer, message);
        M received = decoder.apply(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException(name + " was larger than expected, found " + buffer.readableBytes() + " bytes extra");
        }
        return received;
    }
}
