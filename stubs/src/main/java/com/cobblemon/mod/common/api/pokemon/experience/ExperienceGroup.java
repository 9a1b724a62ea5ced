// Stand-in for Cobblemon's ExperienceGroup: a species' growth rate, shown by its id (e.g. medium_fast).
package com.cobblemon.mod.common.api.pokemon.experience;

import java.util.Locale;

public enum ExperienceGroup {
    ERRATIC, FAST, MEDIUM_FAST, MEDIUM_SLOW, SLOW, FLUCTUATING;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
