// Stand-in for Cobblemon's EmptyPokeBallEntity: a thrown Poké Ball that remembers who threw it.
package com.cobblemon.mod.common.entity.pokeball;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EmptyPokeBallEntity extends Entity {
    private final Entity owner;

    public EmptyPokeBallEntity(Level level, Entity owner) {
        super(level);
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }
}
