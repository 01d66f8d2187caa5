// Stand-in for Minecraft's Font: an AWT sans-serif font, 8 GUI pixels high with 9-pixel lines.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public final class Font {
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);

    public int width(String text) {
        return (int) Math.ceil(metrics.getStringBounds(text, null).getWidth());
    }
}
