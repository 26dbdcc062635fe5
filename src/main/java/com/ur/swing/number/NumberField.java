/*
 * A text field for a number whose unit text is painted inside its border on the right. The unit
 * comes from setUnit or, when none is set, from the converter. A key listener drops typed
 * characters that cannot belong to a number of the field's mode.
 */
package com.ur.swing.number;

import com.ur.swing.units.UnitsConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.AbstractBorder;

/**
 * A text field for a number in the shown unit of its converter. The unit is painted at the right
 * inside the border, and typed characters are limited to those of a number of the field's Mode.
 */
public class NumberField extends JTextField implements NumberFieldBorderable {
    private static final int UNIT_GAP = 4;

    private final UnitsConverter converter;
    /**
     * Null means the converter's unit is shown.
     */
    private String unit;
    private Mode mode = Mode.AllNumbers;

    public NumberField(UnitsConverter converter) {
        this.converter = converter;
        // The unit border is the inner part of the compound border, so the field's usual border
        // stays outside it.
        setBorder(BorderFactory.createCompoundBorder(getBorder(), new UnitBorder()));
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (!accepts(e.getKeyChar())) {
                    e.consume();
                }
            }
        });
    }

    public UnitsConverter getConverter() {
        return converter;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * A unit set here replaces the converter's unit.
     */
    @Override
    public void setUnit(String unit) {
        this.unit = unit;
        // Revalidation is needed because the right inset depends on the width of the unit text.
        revalidate();
        repaint();
    }

    @Override
    public String getUnit() {
        return unit != null ? unit : converter.getUnit();
    }

    private boolean accepts(char c) {
        // Control characters such as backspace and delete always pass.
        if (Character.isDigit(c) || c == '.' || Character.isISOControl(c)) {
            return true;
        }
        // The minus sign is refused in PositiveNumbers mode. Each character is checked on its own,
        // so its place in the text is not checked.
        return c == '-' && mode == Mode.AllNumbers;
    }

    private final class UnitBorder extends AbstractBorder {
        @Override
        public Insets getBorderInsets(Component c, Insets insets) {
            String text = getUnit();
            // The reserved width is the text width plus one gap on each side: "mm" 16 pixels wide
            // gives 24.
            int width = text == null || text.isEmpty() ? 0 : c.getFontMetrics(c.getFont()).stringWidth(text) + 2 * UNIT_GAP;
            insets.set(0, 0, 0, width);
            return insets;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            String text = getUnit();
            if (text == null || text.isEmpty()) {
                return;
            }
            FontMetrics metrics = g.getFontMetrics(c.getFont());
            g.setFont(c.getFont());
            g.setColor(c.isEnabled() ? c.getForeground() : Color.gray);
            // The text is right-aligned, one gap in from the right edge.
            int textX = x + width - metrics.stringWidth(text) - UNIT_GAP;
            // The text is centred vertically: with height 24, line height 14 and ascent 11, the
            // baseline is at y + 5 + 11 = 16.
            int textY = y + (height - metrics.getHeight()) / 2 + metrics.getAscent();
            g.drawString(text, textX, textY);
        }
    }
}
