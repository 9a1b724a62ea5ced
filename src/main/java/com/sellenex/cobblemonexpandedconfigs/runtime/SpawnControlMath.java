/*
 * Pure spawn-control math: a keep chance that falls as population rises, a multiplier that grows
 * with consecutive misses, a weighted random pick, and a multiplier that varies with time of day.
 * Progress values in the first two and in the time blends are shaped by applyCurve, which maps
 * 0..1 to 0..1 as linear, quadratic or smoothstep. None of the methods keep state.
 */
package com.sellenex.cobblemonexpandedconfigs.runtime;

import java.util.Map;

public final class SpawnControlMath {
    private static final long DAY_TICKS = 24_000L;

    private SpawnControlMath() {
    }

    /**
     * The keep chance is 1 below target, falls from 1 to 0.35 between target and soft cap, then
     * from 0.35 to 0 between soft and hard cap, and is 0 from the hard cap up. With target 10,
     * soft 20, hard 30 and a linear curve, population 15 gives 1 − 0.65 × 0.5 = 0.675, and 25
     * gives 0.35 × 0.5 = 0.175.
     */
    public static double populationKeepChance(
            int population,
            int targetPopulation,
            int softCap,
            int hardCap,
            String curve
    ) {
        int target = Math.max(0, targetPopulation);
        // Forcing target < soft < hard keeps both denominators below at least 1.
        int soft = Math.max(target + 1, softCap);
        int hard = Math.max(soft + 1, hardCap);
        if (population < target) {
            return 1.0;
        }
        if (population >= hard) {
            return 0.0;
        }
        if (population < soft) {
            double progress = (double) (population - target) / (soft - target);
            return 1.0 - 0.65 * applyCurve(progress, curve);
        }
        double progress = (double) (population - soft) / (hard - soft);
        return 0.35 * (1.0 - applyCurve(progress, curve));
    }

    public static double rareProtectionMultiplier(
            int misses,
            int threshold,
            double maximumMultiplier,
            String curve
    ) {
        // Progress reaches 1 after threshold further misses. With threshold 5 and maximum 3 on a
        // linear curve, 5 misses give 1 + 2 × 0.2 = 1.4, and 9 or more give 3. Maximums below 1
        // are raised to 1.
        int safeThreshold = Math.max(1, threshold);
        if (misses < safeThreshold) {
            return 1.0;
        }
        double progress = Math.min(1.0, (double) (misses - safeThreshold + 1) / safeThreshold);
        return 1.0 + (Math.max(1.0, maximumMultiplier) - 1.0)
                * applyCurve(progress, curve);
    }

    /**
     * Returns null when no entry has a positive effective weight. A key missing from multipliers
     * uses multiplier 1.
     */
    public static String chooseWeighted(
            Map<String, Double> weights,
            Map<String, Double> multipliers,
            double unitRoll
    ) {
        double total = 0.0;
        for (Map.Entry<String, Double> entry : weights.entrySet()) {
            total += effectiveWeight(
                    entry.getValue(),
                    multipliers.getOrDefault(entry.getKey(), 1.0)
            );
        }
        if (total <= 0.0 || !Double.isFinite(total)) {
            return null;
        }

        // Clamping below 1 keeps roll under total. With weights a=1 and b=3 and roll 0.5, roll is
        // 2: subtracting a leaves 1, and subtracting b goes negative, so b is chosen. Keys are
        // walked in the map's iteration order.
        double roll = Math.max(0.0, Math.min(Math.nextDown(1.0), unitRoll)) * total;
        String last = null;
        for (Map.Entry<String, Double> entry : weights.entrySet()) {
            double weight = effectiveWeight(
                    entry.getValue(),
                    multipliers.getOrDefault(entry.getKey(), 1.0)
            );
            if (weight <= 0.0) {
                continue;
            }
            last = entry.getKey();
            roll -= weight;
            if (roll < 0.0) {
                return entry.getKey();
            }
        }
        // Reached only if rounding keeps roll from going negative; the last positive-weight key is
        // then chosen.
        return last;
    }

    /**
     * Boundaries are 1000 (dawn to day), 12000 (day to dusk), 14000 (dusk to night) and 23000
     * (night to dawn). Transition is capped at half a day. Windows are tested in that order, so
     * where windows overlap the first match wins. Outside every window the plain period value is
     * returned.
     */
    public static double timeWindowMultiplier(
            long dayTime,
            long transitionTicks,
            double dawn,
            double day,
            double dusk,
            double night
    ) {
        long time = Math.floorMod(dayTime, DAY_TICKS);
        long transition = Math.min(DAY_TICKS / 2, Math.max(0L, transitionTicks));
        if (transition > 0) {
            double blended = boundaryBlend(time, 1_000L, transition, dawn, day);
            if (!Double.isNaN(blended)) {
                return blended;
            }
            blended = boundaryBlend(time, 12_000L, transition, day, dusk);
            if (!Double.isNaN(blended)) {
                return blended;
            }
            blended = boundaryBlend(time, 14_000L, transition, dusk, night);
            if (!Double.isNaN(blended)) {
                return blended;
            }
            blended = boundaryBlend(time, 23_000L, transition, night, dawn);
            if (!Double.isNaN(blended)) {
                return blended;
            }
        }
        if (time >= 1_000L && time < 23_000L) {
            if (time < 12_000L) {
                return day;
            }
            if (time < 14_000L) {
                return dusk;
            }
            return night;
        }
        return dawn;
    }

    static double applyCurve(double progress, String curve) {
        double value = Math.max(0.0, Math.min(1.0, progress));
        // Any unrecognized name falls through to linear.
        return switch (curve) {
            case "quadratic" -> value * value;
            case "smoothstep" -> value * value * (3.0 - 2.0 * value);
            default -> value;
        };
    }

    private static double effectiveWeight(double weight, double multiplier) {
        if (!Double.isFinite(weight) || !Double.isFinite(multiplier)) {
            return 0.0;
        }
        // Negative weights or multipliers count as zero, and a non-finite input drops the entry
        // entirely.
        return Math.max(0.0, weight) * Math.max(0.0, multiplier);
    }

    // Returns NaN when the time lies outside the transition window around the boundary.
    private static double boundaryBlend(
            long time,
            long boundary,
            long transition,
            double before,
            double after
    ) {
        // Wraps the signed distance into −12000..11999, so time 100 against boundary 23000 gives
        // +1100 rather than −22900.
        long delta = Math.floorMod(time - boundary + DAY_TICKS / 2, DAY_TICKS)
                - DAY_TICKS / 2;
        double half = transition / 2.0;
        if (Math.abs(delta) > half) {
            return Double.NaN;
        }
        // The window spans boundary ± half. With transition 1000 and time 1250 near boundary 1000,
        // progress is 750 / 1000 = 0.75, which smoothstep turns into 0.84375 of the way from
        // before to after.
        double progress = (delta + half) / Math.max(1.0, transition);
        double eased = applyCurve(progress, "smoothstep");
        return before + (after - before) * eased;
    }
}
