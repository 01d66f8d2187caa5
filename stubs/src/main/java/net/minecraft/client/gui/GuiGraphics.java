// Stand-in for Minecraft's GuiGraphics: paints fills and text into a BufferedImage, SCALE pixels a GUI pixel,
// through the pose's matrix and the scissor.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;

public class GuiGraphics {
    public static final int SCALE = 2;

    private final Graphics2D graphics;
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image) {
        graphics = image.createGraphics();
        graphics.scale(SCALE, SCALE);
        width = image.getWidth() / SCALE;
        height = image.getHeight() / SCALE;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    /** The corners may come in either order; the color is ARGB. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        Graphics2D posed = posed(color);
        posed.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        posed.dispose();
    }

    public void enableScissor(int left, int top, int right, int bottom) {
        graphics.setClip(left, top, right - left, bottom - top);
    }

    public void disableScissor() {
        graphics.setClip(null);
    }

    /** Text whose top is at y; a color with no alpha is drawn opaque, as in the game. */
    public int drawString(Font font, String text, int x, int y, int color) {
        Graphics2D posed = posed((color & 0xFC000000) == 0 ? color | 0xFF000000 : color);
        posed.setFont(font.awt);
        posed.drawString(text, x, y + 7);
        posed.dispose();
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }

    private Graphics2D posed(int color) {
        Graphics2D posed = (Graphics2D) graphics.create();
        Matrix4f matrix = pose.pose();
        posed.transform(new AffineTransform(matrix.m00(), matrix.m01(), matrix.m10(), matrix.m11(), matrix.m30(), matrix.m31()));
        posed.setColor(new Color(color, true));
        return posed;
    }
}
