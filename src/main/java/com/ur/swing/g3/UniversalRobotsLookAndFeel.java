/*
 * A Metal look and feel named G3 that replaces the font of every component default whose key ends
 * in ".font" with the factory's default font.
 */
package com.ur.swing.g3;

import com.ur.swing.URFontFactory;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The Metal look and feel with every component font taken from the font factory.
 */
public class UniversalRobotsLookAndFeel extends MetalLookAndFeel {
    private final URFontFactory fontFactory;

    public UniversalRobotsLookAndFeel(URFontFactory fontFactory) {
        this.fontFactory = fontFactory;
    }

    @Override
    public String getName() {
        return "G3";
    }

    @Override
    public String getID() {
        return "G3";
    }

    @Override
    public String getDescription() {
        return "Metal look and feel with the teach pendant fonts";
    }

    @Override
    protected void initComponentDefaults(UIDefaults table) {
        super.initComponentDefaults(table);
        Font font = fontFactory.getDefaultFont();
        // With no factory font, Metal's own fonts stay.
        if (font == null) {
            return;
        }
        // Being a UIResource, the font is replaced on the next look and feel change, while fonts
        // set directly on components are kept.
        FontUIResource fontResource = new FontUIResource(font);
        // The loop runs over a copied key array, so the table can be written while looping.
        for (Object key : table.keySet().toArray()) {
            if (key instanceof String && ((String) key).endsWith(".font")) {
                table.put(key, fontResource);
            }
        }
    }
}
