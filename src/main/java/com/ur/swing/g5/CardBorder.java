/*
 * A card's border: it paints a white header band holding the bold title and a grey outline around
 * the whole card. Its top inset reserves that band for the title.
 */
package com.ur.swing.g5;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * The frame of a card: a thin grey outline with the card's title written at its top.
 */
public class CardBorder extends AbstractBorder {
    private static final int PADDING = 8;

    private final String title;

    public CardBorder(String title) {
        this.title = title;
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        FontMetrics metrics = c.getFontMetrics(titleFont(c));
        // The top inset is one bold line plus padding above and below; a line height of 15 gives
        // 31, and the other sides get 8.
        insets.set(metrics.getHeight() + 2 * PADDING, PADDING, PADDING, PADDING);
        return insets;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Font font = titleFont(c);
        FontMetrics metrics = g.getFontMetrics(font);
        g.setColor(G5LookAndFeel.CARD_COLOR);
        // Only the header band is filled here; the rest of the card shows the component's own
        // background.
        g.fillRect(x, y, width, metrics.getHeight() + 2 * PADDING);
        g.setColor(G5LookAndFeel.BETWEEN_CARD_COLOR.darker());
        // Width and height less one keep the outline's right and bottom edges inside the bounds.
        g.drawRect(x, y, width - 1, height - 1);
        if (title != null) {
            g.setColor(G5LookAndFeel.CARD_TITLE_COLOR);
            g.setFont(font);
            // The baseline lies one padding below the top plus the ascent, so the glyphs start
            // exactly PADDING down.
            g.drawString(title, x + PADDING, y + PADDING + metrics.getAscent());
        }
    }

    private static Font titleFont(Component c) {
        // A component without a font falls back to a 12 point sans serif.
        Font font = c.getFont() != null ? c.getFont() : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        return font.deriveFont(Font.BOLD);
    }
}
