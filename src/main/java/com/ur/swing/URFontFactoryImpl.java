/*
 * Derives every font from one shared 14-point plain sans-serif font.
 */
package com.ur.swing;

import java.awt.Font;

import javax.inject.Singleton;

@Singleton
public class URFontFactoryImpl implements URFontFactory {

    private static final Font DEFAULT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 14);

    @Override
    public Font getDefaultFont() {
        return DEFAULT_FONT;
    }

    @Override
    public Font getRelativeFont(Size size) {
        return getRelativeFont(Style.PLAIN, size);
    }

    @Override
    public Font getRelativeFont(Style style, Size size) {
        // Example: LARGE scales 14 by 1.4 to 19.6 points, and the float overload of deriveFont
        // keeps the fractional size.
        return DEFAULT_FONT.deriveFont(style.getAwtStyle(), DEFAULT_FONT.getSize2D() * size.getScale());
    }
}
