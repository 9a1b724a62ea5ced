// Stand-in for Minecraft's RandomSource: a seeded random number generator.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public double nextDouble() {
        return random.nextDouble();
    }
}
