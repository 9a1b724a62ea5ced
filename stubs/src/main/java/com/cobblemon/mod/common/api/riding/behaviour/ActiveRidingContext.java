// Stand-in for Cobblemon's ActiveRidingContext: the state of a ride in progress (here, its riding style).
package com.cobblemon.mod.common.api.riding.behaviour;

import com.cobblemon.mod.common.api.riding.RidingStyle;

public class ActiveRidingContext {
    private final RidingStyle style;

    public ActiveRidingContext(RidingStyle style) {
        this.style = style;
    }

    public RidingStyle getStyle() {
        return style;
    }
}
