// Stand-in for Cobblemon's SpawnBucketChosenEvent: the rarity bucket picked for a spawn, which handlers may replace.
package com.cobblemon.mod.common.api.events.entity;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.spawner.SpawnCause;

import java.util.Map;

public class SpawnBucketChosenEvent {
    private final SpawnCause cause;
    private final Map<SpawnBucket, Float> bucketWeights;
    private SpawnBucket bucket;

    public SpawnBucketChosenEvent(SpawnCause cause, SpawnBucket bucket, Map<SpawnBucket, Float> bucketWeights) {
        this.cause = cause;
        this.bucket = bucket;
        this.bucketWeights = bucketWeights;
    }

    public SpawnCause getSpawnCause() {
        return cause;
    }

    public Map<SpawnBucket, Float> getBucketWeights() {
        return bucketWeights;
    }

    public SpawnBucket getBucket() {
        return bucket;
    }

    public void setBucket(SpawnBucket bucket) {
        this.bucket = bucket;
    }
}
