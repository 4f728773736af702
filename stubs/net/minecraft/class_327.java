// Stand-in for Minecraft's TextRenderer (class_327): measures and wraps text in a 9 px font.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_327 {
    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(FONT);

    public int method_1727(String text) {
        return metrics.stringWidth(text);
    }

    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            // A word wider than the width stays whole on its own line; Minecraft's wrapping breaks
            // such a word.
            if (!line.isEmpty() && method_1727(longer) > width) {
                lines.add(new class_5481(line));
                longer = word;
            }
            line = longer;
        }
        lines.add(new class_5481(line));
        return lines;
    }
}
