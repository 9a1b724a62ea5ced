// Stand-in for Cobblemon's PlayerPartyStore: a player's party of at most six Pokémon.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PlayerPartyStore implements Iterable<Pokemon> {
    private final UUID playerUuid;
    private final List<Pokemon> pokemon = new ArrayList<>();

    public PlayerPartyStore(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    public boolean add(Pokemon added) {
        // Full parties refuse here; Cobblemon's party instead sends the Pokémon to the player's
        // PC.
        if (pokemon.size() >= 6 || pokemon.contains(added)) {
            return false;
        }
        pokemon.add(added);
        added.setOwnerUuid(playerUuid);
        return true;
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return Collections.unmodifiableList(pokemon).iterator();
    }
}
