// Stand-in for Cobblemon's riding controller: has an active riding context while the Pokémon carries a rider.
package com.cobblemon.mod.common.api.riding;

import com.cobblemon.mod.common.api.riding.behaviour.ActiveRidingContext;

import net.minecraft.world.entity.Entity;

public class RidingController {
    private final Entity entity;
    private final ActiveRidingContext context;

    public RidingController(Entity entity, RidingStyle style) {
        this.entity = entity;
        this.context = new ActiveRidingContext(style);
    }

    public ActiveRidingContext getContext() {
        return entity.getPassengers().isEmpty() ? null : context;
    }
}
