// Stand-in for Cobblemon's PokemonCatchRateEvent: the catch rate of a throw, which handlers may change.
package com.cobblemon.mod.common.api.events.pokeball;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.world.entity.Entity;

public class PokemonCatchRateEvent {
    private final Entity thrower;
    private final PokemonEntity pokemonEntity;
    private float catchRate;

    public PokemonCatchRateEvent(Entity thrower, PokemonEntity pokemonEntity, float catchRate) {
        this.thrower = thrower;
        this.pokemonEntity = pokemonEntity;
        this.catchRate = catchRate;
    }

    public Entity getThrower() {
        return thrower;
    }

    public PokemonEntity getPokemonEntity() {
        return pokemonEntity;
    }

    public float getCatchRate() {
        return catchRate;
    }

    public void setCatchRate(float catchRate) {
        this.catchRate = catchRate;
    }
}
