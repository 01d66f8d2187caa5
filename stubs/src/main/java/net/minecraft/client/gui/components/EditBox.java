// Stand-in for Minecraft's EditBox: a one-line text field; typed characters go in while it has the focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    @Override
    public boolean charTyped(char typed, int modifiers) {
        if (!isFocused() || typed < ' ') return false;
        // Appends at the end of the value; the game's EditBox inserts at the cursor, replaces any
        // selection, and also rejects the section sign and DEL.
        setValue(value + typed);
        return true;
    }

    /** Shows the message as a grey hint while empty. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        boolean hint = value.isEmpty() && !isFocused();
        graphics.drawString(font, hint ? message.getString() : value + (isFocused() ? "_" : ""), x + 4, y + (height - 8) / 2, hint ? 0xFF707070 : 0xFFE0E0E0);
    }
}
