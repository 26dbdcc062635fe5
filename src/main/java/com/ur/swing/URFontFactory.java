/*
 * Declares the program's fonts as one default font plus derived fonts. A derived font's size is
 * the default size times a Size scale, and its style is a Style mapped to its AWT constant.
 */
package com.ur.swing;

import java.awt.Font;

/**
 * The program's fonts: one default font and sizes and styles relative to it.
 */
public interface URFontFactory {

    enum Style {
        PLAIN(Font.PLAIN), BOLD(Font.BOLD), ITALIC(Font.ITALIC);

        private final int awtStyle;

        Style(int awtStyle) {
            this.awtStyle = awtStyle;
        }

        public int getAwtStyle() {
            return awtStyle;
        }
    }

    enum Size {
        /**
         * SMALL is the only scale below the default size, and no constant keeps the default size
         * unchanged.
         */
        SMALL(0.85f), MEDIUM(1.15f), LARGE(1.4f), VERY_LARGE(1.7f), HUGE(2.2f);

        private final float scale;

        Size(float scale) {
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }
    }

    Font getDefaultFont();

    Font getRelativeFont(Size size);

    Font getRelativeFont(Style style, Size size);
}
