// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters at its end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // Minecraft calls the responder on every accepted setValue and applies a filter; this stub
        // has no filter and calls it only when the value changes.
        if (!cut.equals(value)) {
            value = cut;
            if (responder != null) {
                responder.accept(value);
            }
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextColorUneditable(int color) {
        this.textColorUneditable = color;
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        // Like the game, control characters, DEL and the formatting sign are not typed.
        if (!canConsumeInput() || character < ' ' || character == 127 || character == '§') {
            return false;
        }
        setValue(value + character);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled here; Minecraft's EditBox also handles cursor keys, Delete,
        // selection and clipboard shortcuts.
        if (!canConsumeInput() || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int textX = getX();
        int textY = getY();
        if (bordered) {
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
            textX += 4;
            textY += (getHeight() - 8) / 2;
        }
        String text = value.isEmpty() && hint != null ? hint.getString() : value;
        graphics.drawString(font, text, textX, textY, active ? textColor : textColorUneditable);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.literal(value));
    }

    private boolean canConsumeInput() {
        return visible && active && isFocused();
    }
}
