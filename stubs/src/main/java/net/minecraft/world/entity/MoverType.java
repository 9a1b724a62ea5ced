// Stand-in for Minecraft's MoverType: what caused an entity to move.
package net.minecraft.world.entity;

public enum MoverType {
    /**
     * Only SELF exists here; the game also has PLAYER, PISTON, SHULKER_BOX and SHULKER.
     */
    SELF
}
