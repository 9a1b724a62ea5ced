// Stand-in for Cobblemon's SpawnEvent: an entity about to spawn at a position; canceling stops the spawn.
package com.cobblemon.mod.common.api.events.entity;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

import net.minecraft.world.entity.Entity;

public class SpawnEvent<T extends Entity> extends Cancelable {
    private final T entity;
    private final SpawnablePosition position;

    public SpawnEvent(T entity, SpawnablePosition position) {
        this.entity = entity;
        this.position = position;
    }

    public T getEntity() {
        return entity;
    }

    public SpawnablePosition getSpawnablePosition() {
        return position;
    }
}
