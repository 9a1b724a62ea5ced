/*
 * Checks the pure calculations behind spawn control, riding speed and friendship loss by calling
 * static helpers with fixed inputs and comparing against hand-worked results. Each test covers one
 * helper, with no shared state between them. The tests cover the ordinary curve shapes, the
 * boundary values, and inputs that are reversed, negative, NaN or overflowing.
 */
package com.sellenex.cobblemonexpandedconfigs.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenex.cobblemonexpandedconfigs.config.FriendshipLossResolver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

final class RuntimeMathTest {
    private static final double EPSILON = 1e-9;

    @Test
    void populationKeepChanceFallsFromTargetThroughSoftToHardCap() {
        // The expected values fit a linear fall from 1 toward 0.35 between target 2 and soft cap
        // 4: population 3 is halfway, so 1 - 0.65 * 0.5 = 0.675. Between soft cap 4 and hard cap 6
        // the fall continues from 0.35 to 0, so 5 gives 0.35 * 0.5 = 0.175.
        assertEquals(0.675, SpawnControlMath.populationKeepChance(3, 2, 4, 6, "linear"), EPSILON);
        assertEquals(0.35, SpawnControlMath.populationKeepChance(4, 2, 4, 6, "linear"), EPSILON);
        assertEquals(0.175, SpawnControlMath.populationKeepChance(5, 2, 4, 6, "linear"), EPSILON);
        assertEquals(0.0, SpawnControlMath.populationKeepChance(6, 2, 4, 6, "linear"));

        // Population 1 is a quarter of the way from 0 to 4. Quadratic squares that to 0.0625, and
        // smoothstep gives 0.0625 * (3 - 0.5) = 0.15625. An unrecognised curve name falls back to
        // the plain linear quarter.
        assertEquals(1.0 - 0.65 * 0.0625, SpawnControlMath.populationKeepChance(1, 0, 4, 8, "quadratic"), EPSILON);
        assertEquals(1.0 - 0.65 * 0.15625, SpawnControlMath.populationKeepChance(1, 0, 4, 8, "smoothstep"), EPSILON);
        assertEquals(1.0 - 0.65 * 0.25, SpawnControlMath.populationKeepChance(1, 0, 4, 8, "unknown"), EPSILON);

        // The target of 5 lies above both caps here, and the test still expects the soft-cap value
        // at 6 and zero at 7, so reversed limits must not throw or invert the curve.
        assertEquals(0.35, SpawnControlMath.populationKeepChance(6, 5, 3, 2, "linear"), EPSILON);
        assertEquals(0.0, SpawnControlMath.populationKeepChance(7, 5, 3, 2, "linear"));
    }

    @Test
    void rareProtectionGrowsFromTheThresholdToTheMaximum() {
        assertEquals(1.0, SpawnControlMath.rareProtectionMultiplier(3, 4, 3.0, "linear"));
        // With a maximum of 3.0, reaching the threshold already yields a quarter of the 1-to-3
        // rise (1.5), and the linear curve hits the full 3.0 three steps later at 7.
        assertEquals(1.5, SpawnControlMath.rareProtectionMultiplier(4, 4, 3.0, "linear"), EPSILON);
        assertEquals(3.0, SpawnControlMath.rareProtectionMultiplier(7, 4, 3.0, "linear"), EPSILON);
        assertEquals(1.0 + 2.0 * 0.0625, SpawnControlMath.rareProtectionMultiplier(4, 4, 3.0, "quadratic"), EPSILON);
        // A maximum below 1 never lowers the weight; the result stays at exactly 1.0.
        assertEquals(1.0, SpawnControlMath.rareProtectionMultiplier(700, 4, 0.5, "linear"));
        assertEquals(3.0, SpawnControlMath.rareProtectionMultiplier(1, 0, 3.0, "linear"), EPSILON);
    }

    @Test
    void weightedChoiceUsesEffectiveWeightsAndRejectsEmptyOrInvalidTotals() {
        Map<String, Double> weights = new LinkedHashMap<>();
        weights.put("common", 1.0);
        weights.put("rare", 3.0);
        // A NaN weight must be skipped, so the total is 1 + 3 = 4. A roll below 0.25 lands in
        // common's share of 1/4, and a roll from 0.25 up to 1.0 inclusive picks rare.
        weights.put("ultra-rare", Double.NaN);
        assertEquals("common", SpawnControlMath.chooseWeighted(weights, Map.of(), 0.0));
        assertEquals("common", SpawnControlMath.chooseWeighted(weights, Map.of(), 0.2499));
        assertEquals("rare", SpawnControlMath.chooseWeighted(weights, Map.of(), 0.25));
        assertEquals("rare", SpawnControlMath.chooseWeighted(weights, Map.of(), 1.0));
        // Overrides replace the base weights. Zero or negative values remove an entry, and when
        // every entry is removed the result is null.
        assertEquals("common", SpawnControlMath.chooseWeighted(weights, Map.of("rare", 0.0), 0.99));
        assertEquals("rare", SpawnControlMath.chooseWeighted(weights, Map.of("common", -1.0), 0.0));
        assertNull(SpawnControlMath.chooseWeighted(weights, Map.of("common", 0.0, "rare", 0.0), 0.5));
        // Double.MAX_VALUE times 10 overflows to infinity, and such a non-finite total also gives
        // null rather than a pick.
        assertNull(SpawnControlMath.chooseWeighted(Map.of("rare", Double.MAX_VALUE), Map.of("rare", 10.0), 0.5));
    }

    @Test
    void timeWindowsStepAtTheirBoundariesAndBlendAcrossTransitions() {
        // The windows seen here are 23,000 to 1,000, then 1,000 to 12,000, 12,000 to 14,000 and
        // 14,000 to 23,000. Times wrap modulo 24,000, so -6,000 reads as 18,000 and 30,000 as
        // 6,000.
        long[] times = {0, 999, 1_000, 11_999, 12_000, 13_999, 14_000, 22_999, 23_000, -6_000, 24_000 + 6_000};
        double[] expected = {1, 1, 2, 2, 3, 3, 4, 4, 1, 4, 2};
        for (int index = 0; index < times.length; index++) {
            assertEquals(expected[index], SpawnControlMath.timeWindowMultiplier(times[index], 0, 1, 2, 3, 4), "time " + times[index]);
        }
        // A negative blend width behaves like zero and gives a hard step. A 200-tick blend gives
        // the midpoint 1.5 exactly on the boundary.
        assertEquals(2.0, SpawnControlMath.timeWindowMultiplier(1_000, -50, 1, 2, 3, 4));
        assertEquals(1.5, SpawnControlMath.timeWindowMultiplier(1_000, 200, 1, 2, 3, 4), EPSILON);
        assertEquals(3.5, SpawnControlMath.timeWindowMultiplier(14_000, 200, 1, 2, 3, 4), EPSILON);
        assertEquals(2.5, SpawnControlMath.timeWindowMultiplier(23_000, 200, 1, 2, 3, 4), EPSILON);
        // These numbers fit a 4,000-tick blend centred on the 1,000 boundary. 23,900 is 1,100
        // ticks before it, so (2,000 - 1,100) / 4,000 = 0.225, which is then smoothstepped.
        double eased = 0.225 * 0.225 * (3 - 2 * 0.225);
        assertEquals(1.0 + eased, SpawnControlMath.timeWindowMultiplier(23_900, 4_000, 1, 2, 3, 1), EPSILON);
        // A huge blend width is limited: 6,000 is 5,000 ticks past 1,000, and (6,000 + 5,000) /
        // 12,000 = 11/12 fits a width of 12,000.
        double capped = 11.0 / 12.0;
        assertEquals(1.0 + capped * capped * (3 - 2 * capped), SpawnControlMath.timeWindowMultiplier(6_000, 100_000, 1, 2, 3, 4), EPSILON);
    }

    @Test
    void ridingDisplacementAddsTheMissingShareOfTheNativeStep() {
        // With the flag false, the vertical part gets no extra: y = 2 yields 0, while x and z get
        // (2 - 1) times their step.
        assertDisplacement(1, 0, 3, RidingDisplacementScaling.extraDisplacement(1, 2, 3, 2.0, false));
        assertDisplacement(-0.5, 0, 0, RidingDisplacementScaling.extraDisplacement(1, 0, 0, 0.5, true));
        // A multiplier of 100 is expected to add only 24 times the step, a cap of 25x in total.
        assertDisplacement(24, 0, 0, RidingDisplacementScaling.extraDisplacement(1, 0, 0, 100.0, true));
        assertDisplacement(8, 0, 0, RidingDisplacementScaling.extraDisplacement(8, 0, 0, 2.0, true));
        assertTrue(RidingDisplacementScaling.extraDisplacement(1, 2, 3, 1.0, true).isZero());
        // A step of 8 is still scaled, but 8.01 is not. A multiplier of 1, a negative multiplier
        // or NaN all add nothing.
        assertTrue(RidingDisplacementScaling.extraDisplacement(8.01, 0, 0, 2.0, true).isZero());
        assertTrue(RidingDisplacementScaling.extraDisplacement(1, 0, 0, -2.0, true).isZero());
        assertTrue(RidingDisplacementScaling.extraDisplacement(1, 0, 0, Double.NaN, true).isZero());
    }

    @Test
    void friendshipLossStopsAtTheFloorAndIgnoresNegativeSettings() {
        // A floor of 60 above the current 50 leaves the value unchanged rather than raising it. A
        // negative loss never changes friendship, and a floor of -3 still stops at 0.
        assertEquals(50, FriendshipLossResolver.resolve(50, 10, 60));
        assertEquals(0, FriendshipLossResolver.resolve(5, 10, 0));
        assertEquals(100, FriendshipLossResolver.resolve(100, -10, 0));
        assertEquals(0, FriendshipLossResolver.resolve(5, 10, -3));
    }

    private static void assertDisplacement(double x, double y, double z, RidingDisplacementScaling.Displacement actual) {
        assertEquals(x, actual.x(), EPSILON);
        assertEquals(y, actual.y(), EPSILON);
        assertEquals(z, actual.z(), EPSILON);
    }
}
