// Stand-in for Cobblemon's PokemonBattle: whether it is player-versus-player and which players take part.
package com.cobblemon.mod.common.api.battles.model;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PokemonBattle {
    private final boolean pvp;
    private final List<ServerPlayer> players;

    /**
     * Here pvp and the players are fixed at construction, whereas Cobblemon derives both from the
     * battle's actors.
     */
    public PokemonBattle(boolean pvp, List<ServerPlayer> players) {
        this.pvp = pvp;
        this.players = List.copyOf(players);
    }

    public boolean isPvP() {
        return pvp;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }
}
