/*
 * Ranks eleven layers by integer priority, rising in steps of ten from DEFAULT at 0 to PLAYER at
 * 100.
 */
package com.sellenex.cobblemonexpandedconfigs.config;

public enum ConfigLayer {
    DEFAULT(0), GLOBAL(10), WORLD(20), DIMENSION(30), BIOME_TAG(40),
    BIOME(50), TYPE(60), SPECIES(70), FORM(80), PERMISSION_GROUP(90),
    PLAYER(100);

    /**
     * Rises with declaration order, so sorting by priority gives the same order as sorting by
     * ordinal.
     */
    private final int priority;

    ConfigLayer(int priority) { this.priority = priority; }
    public int priority() { return priority; }
}
