// Stand-in for Minecraft's PlayerList: the online players and the op levels of profiles.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Returns a copy; Minecraft returns the live list.
     */
    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.connection = new ServerGamePacketListenerImpl(player);
        player.serverLevel().addFreshEntity(player);
    }

    public void remove(ServerPlayer player) {
        player.stopRiding();
        player.level().removeEntity(player);
        players.remove(player);
    }

    /**
     * Minecraft's op takes only the profile and uses the server's configured op level.
     */
    public void op(GameProfile profile, int level) {
        opLevels.put(profile.getId(), level);
    }

    public int getOpLevel(GameProfile profile) {
        return opLevels.getOrDefault(profile.getId(), 0);
    }
}
