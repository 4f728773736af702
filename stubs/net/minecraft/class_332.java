// Stand-in for Minecraft's DrawContext (class_332): draws into a picture and records every string drawn, in order.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final BufferedImage image;
    public final List<String> drawn = new ArrayList<>();
    private final Graphics2D graphics;

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        graphics.setFont(class_327.FONT);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(color(color));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add(text);
        int baseline = y + graphics.getFontMetrics().getAscent() - 1;
        if (shadow) {
            graphics.setColor(color((color & 0xFCFCFC) >> 2));
            graphics.drawString(text, x + 1, baseline + 1);
        }
        graphics.setColor(color(color));
        graphics.drawString(text, x, baseline);
        return x + textRenderer.method_1727(text);
    }

    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.text(), x, y, color, shadow);
    }

    // Un color sin alfa se dibuja opaco
    private static Color color(int argb) {
        // Fills go through this rule too, so a fill colour with zero alpha draws opaque here,
        // while Minecraft leaves it transparent and applies the rule only to text.
        return new Color((argb >>> 24) == 0 ? argb | 0xFF000000 : argb, true);
    }
}
