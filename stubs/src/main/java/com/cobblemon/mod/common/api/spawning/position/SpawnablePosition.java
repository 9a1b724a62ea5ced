// Stand-in for Cobblemon's SpawnablePosition: the world and block where a spawn happens.
package com.cobblemon.mod.common.api.spawning.position;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class SpawnablePosition {
    private final ServerLevel world;
    private final BlockPos position;

    public SpawnablePosition(ServerLevel world, BlockPos position) {
        this.world = world;
        this.position = position;
    }

    public ServerLevel getWorld() {
        return world;
    }

    public BlockPos getPosition() {
        return position;
    }
}
