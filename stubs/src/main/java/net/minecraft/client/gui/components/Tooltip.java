// Stand-in for Minecraft's Tooltip: the text shown when hovering a widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    private Tooltip() {
    }

    /**
     * The message is dropped here, unlike the game's tooltip, which keeps it to show.
     */
    public static Tooltip create(Component message) {
        return new Tooltip();
    }
}
