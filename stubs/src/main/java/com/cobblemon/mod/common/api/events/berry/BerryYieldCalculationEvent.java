// Stand-in for Cobblemon's BerryYieldCalculationEvent: the number of berries a harvest yields.
package com.cobblemon.mod.common.api.events.berry;

public class BerryYieldCalculationEvent {
    private int yield;

    public BerryYieldCalculationEvent(int yield) {
        this.yield = yield;
    }

    public int getYield() {
        return yield;
    }

    public void setYield(int yield) {
        this.yield = yield;
    }
}
