// Stand-in for Cobblemon's FriendshipUpdatedEvent: a Pokémon's friendship is about to change; handlers may change the new value.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class FriendshipUpdatedEvent {
    private final Pokemon pokemon;
    private final int newFriendshipInitial;
    private int newFriendship;

    public FriendshipUpdatedEvent(Pokemon pokemon, int newFriendship) {
        this.pokemon = pokemon;
        this.newFriendshipInitial = newFriendship;
        this.newFriendship = newFriendship;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public int getNewFriendshipInitial() {
        return newFriendshipInitial;
    }

    public int getNewFriendship() {
        return newFriendship;
    }

    public void setNewFriendship(int newFriendship) {
        this.newFriendship = newFriendship;
    }
}
