// Stand-in for Cobblemon's RidingStyle: how a ridden Pokémon moves.
package com.cobblemon.mod.common.api.riding;

public enum RidingStyle {
    LAND, LIQUID, AIR
}
