/*
 * Lowers friendship by a loss, never below a floor, treating a negative loss or floor as zero; 100
 * with loss 30 and floor 80 gives 80, while 50 stays 50.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

public final class FriendshipLossResolver {
    private FriendshipLossResolver() {
    }

    public static int resolve(int previousFriendship, int configuredLoss, int minimumFloor) {
        int floor = Math.max(0, minimumFloor);
        if (previousFriendship <= floor) {
            return previousFriendship;
        }
        return Math.max(floor, previousFriendship - Math.max(0, configuredLoss));
    }
}
