/*
 * Computes the extra offset to add to a native movement step so that the native step plus the
 * extra equals the step times a capped multiplier. Invalid input and oversized steps give a zero
 * offset, which leaves native movement unchanged.
 */
package com.sellenex.cobblemonexpandedconfigs.runtime;

public final class RidingDisplacementScaling {
    public static final double MAXIMUM_MULTIPLIER = 25.0;

    /**
     * Squared length, so this limit is a step of 8 blocks.
     */
    private static final double MAXIMUM_NATIVE_STEP_SQUARED = 64.0;

    private RidingDisplacementScaling() {
    }

    public static Displacement extraDisplacement(
            double nativeX,
            double nativeY,
            double nativeZ,
            double requestedMultiplier,
            boolean scaleVertical
    ) {
        // A non-finite component or a negative or non-finite multiplier falls back to zero extra
        // movement, not an error.
        if (!Double.isFinite(nativeX)
                || !Double.isFinite(nativeY)
                || !Double.isFinite(nativeZ)
                || !Double.isFinite(requestedMultiplier)
                || requestedMultiplier < 0.0) {
            return Displacement.ZERO;
        }

        // Steps this large are treated as teleports and not scaled.
        double lengthSquared = nativeX * nativeX
                + nativeY * nativeY
                + nativeZ * nativeZ;
        if (lengthSquared > MAXIMUM_NATIVE_STEP_SQUARED) {
            return Displacement.ZERO;
        }

        double multiplier = Math.min(MAXIMUM_MULTIPLIER, requestedMultiplier);
        // Adding step × (multiplier − 1) gives a total of step × multiplier. With multiplier 1.5
        // and x 0.4 the extra is 0.2, giving 0.6 in all. A multiplier below 1 gives a negative
        // extra, which slows the mount, and 0 cancels the step.
        double additionalScale = multiplier - 1.0;
        return new Displacement(
                nativeX * additionalScale,
                scaleVertical ? nativeY * additionalScale : 0.0,
                nativeZ * additionalScale
        );
    }

    public record Displacement(double x, double y, double z) {
        private static final Displacement ZERO = new Displacement(0.0, 0.0, 0.0);

        public boolean isZero() {
            return x == 0.0 && y == 0.0 && z == 0.0;
        }
    }
}
