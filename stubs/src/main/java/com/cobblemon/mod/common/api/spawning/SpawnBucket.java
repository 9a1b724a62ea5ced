// Stand-in for Cobblemon's SpawnBucket: a named rarity bucket (its weights travel in SpawnBucketChosenEvent).
package com.cobblemon.mod.common.api.spawning;

public class SpawnBucket {
    private final String name;

    public SpawnBucket(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
