// Stand-in for Cobblemon's SpawnCause: what caused a spawn attempt (here, the entity it happens around).
package com.cobblemon.mod.common.api.spawning.spawner;

import net.minecraft.world.entity.Entity;

public class SpawnCause {
    private final Entity entity;

    public SpawnCause(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
