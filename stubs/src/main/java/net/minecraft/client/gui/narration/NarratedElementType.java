// Stand-in for Minecraft's NarratedElementType: which part of a widget a narration is.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    /**
     * Only TITLE exists here; the game also has POSITION, HINT and USAGE.
     */
    TITLE
}
