/*
 * Draws and handles a flat config-screen button whose look depends on its Style and on the
 * selected flag, both fixed when it is built. renderWidget fills the background, draws a one-pixel
 * strip along the bottom edge, may blit an icon, and then centres the label in the space to the
 * right of the icon. onClick hands the button to the supplied callback, but only while the widget
 * is active.
 */
package com.sellenex.cobblemonexpandedconfigs.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The config screen's button: a category tab or an action, drawn in the screen's palette. */
public final class CobblemonButton extends AbstractWidget {
    private static final int NAVY = 0xFF182433;
    private static final int NAVY_LIGHT = 0xFF233445;
    private static final int CREAM = 0xFFF2E9D5;
    private static final int TEAL = 0xFF4DB3AE;
    private static final int RED = 0xFFE34A4E;
    private static final int MUTED = 0xFF9AA7AE;
    private static final int GOLD = 0xFFF0C55C;

    private final Style style;
    private final boolean selected;
    private final ResourceLocation icon;
    private final Consumer<CobblemonButton> onPress;

    public CobblemonButton(int x, int y, int width, int height, Component message, Style style, boolean selected,
                           Consumer<CobblemonButton> onPress) {
        // A null icon means no icon is drawn and the label is centred across the full width.
        this(x, y, width, height, message, style, selected, null, onPress);
    }

    public CobblemonButton(int x, int y, int width, int height, Component message, Style style, boolean selected,
                           ResourceLocation icon, Consumer<CobblemonButton> onPress) {
        super(x, y, width, height, message);
        this.style = style;
        this.selected = selected;
        this.icon = icon;
        this.onPress = onPress;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // An inactive button ignores the click, which matches the muted text colour it is drawn
        // with.
        if (active) {
            onPress.accept(this);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = getX();
        int top = getY();
        int right = left + getWidth();
        int bottom = top + getHeight();
        // A selected tab stays teal even when hovered. A selected action button keeps the normal
        // or hover shade and shows that it is selected only through its strip and gold text.
        int background = style == Style.TAB && selected ? TEAL : isHovered() && active ? NAVY_LIGHT : NAVY;
        graphics.fill(left, top, right, bottom, background);
        // The bottom strip is red for a selected tab, gold for a selected action, and muted
        // otherwise.
        graphics.fill(left, bottom - 1, right, bottom, selected ? (style == Style.TAB ? RED : GOLD) : MUTED);

        int textLeft = left;
        if (icon != null) {
            // Draws the 18×22 region at the texture origin at 9×11, centred vertically. On a
            // 20-high button the icon top is top+4. The label centre then moves right, so for x=10
            // and width 100 it is (24+110)/2 = 67.
            graphics.blit(icon, left + 4, top + (getHeight() - 11) / 2, 9, 11, 0.0F, 0.0F, 18, 22, 18, 44);
            textLeft += 14;
        }
        int color = !active ? MUTED : style == Style.ACTION && selected ? GOLD : CREAM;
        // The label is placed (height-8)/2 below the top, for example 6 on a 20-high button.
        graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(),
                (textLeft + right) / 2, top + (getHeight() - 8) / 2, color);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }

    public enum Style {
        TAB,
        ACTION
    }
}
