/*
 * The G5 look and feel: the fonts of G3, plus white panels, viewports and scroll panes on a grey
 * tabbed pane, and one grey for disabled text.
 */
package com.ur.swing.g5;

import com.ur.swing.URFontFactory;
import com.ur.swing.g3.UniversalRobotsLookAndFeel;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

/**
 * The look and feel of the fifth generation: white cards on a light grey ground, with the project's
 * fonts.
 */
public class G5LookAndFeel extends UniversalRobotsLookAndFeel {
    /**
     * These two colours are public; the card colours are package-private and used by CardBorder.
     */
    public static final Color BETWEEN_CARD_COLOR = new Color(230, 230, 230);
    public static final Color DISABLED_FOREGROUND = new Color(150, 150, 150);
    static final Color CARD_COLOR = Color.white;
    static final Color CARD_TITLE_COLOR = new Color(60, 60, 60);

    public G5LookAndFeel(URFontFactory fontFactory) {
        super(fontFactory);
    }

    @Override
    public String getName() {
        return "G5";
    }

    @Override
    public String getID() {
        return "G5";
    }

    @Override
    protected void initComponentDefaults(UIDefaults table) {
        // The parent's defaults are set first, so the colours put here override Metal's.
        super.initComponentDefaults(table);
        // ColorUIResource lets a later look and feel change replace these colours, while colours
        // set directly on components are kept.
        ColorUIResource card = new ColorUIResource(CARD_COLOR);
        ColorUIResource disabled = new ColorUIResource(DISABLED_FOREGROUND);
        table.put("Panel.background", card);
        table.put("Viewport.background", card);
        table.put("ScrollPane.background", card);
        // The grey of the tabbed pane is the ground between white cards; CardBorder darkens it for
        // the card outline.
        table.put("TabbedPane.background", new ColorUIResource(BETWEEN_CARD_COLOR));
        table.put("Label.disabledForeground", disabled);
        table.put("Button.disabledText", disabled);
        table.put("CheckBox.disabledText", disabled);
        table.put("RadioButton.disabledText", disabled);
        table.put("TextField.inactiveForeground", disabled);
    }
}
