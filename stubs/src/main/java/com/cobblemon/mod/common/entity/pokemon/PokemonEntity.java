// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world, which may battle, fly and be ridden.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.api.riding.RidingController;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PokemonEntity extends Entity {
    private final Pokemon pokemon;
    private boolean battling;
    private boolean flying;
    private RidingController ridingController;

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(level);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /**
     * A plain flag here; Cobblemon derives battle state from the entity's battle id.
     */
    public boolean isBattling() {
        return battling;
    }

    public void setBattling(boolean battling) {
        this.battling = battling;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public RidingController getRidingController() {
        return ridingController;
    }

    public void setRidingStyle(RidingStyle style) {
        ridingController = style == null ? null : new RidingController(this, style);
    }
}
