// Stand-in for Minecraft's GuiGraphics: a renderer that keeps the strings drawn, in order, instead of pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final List<String> drawnText = new ArrayList<>();

    // Shapes and textures are pixels, which this renderer does not keep.
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    /**
     * Ignored here; Minecraft sets the shader colour for later draws.
     */
    public void setColor(float red, float green, float blue, float alpha) {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawnText.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /**
     * Not in Minecraft: a copy of the texts drawn, in order.
     */
    public List<String> drawnText() {
        return List.copyOf(drawnText);
    }
}
