package com.ur.swing;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The toolbar area that screens fill with their own tool panels, one shown at a time.
 */
@Singleton
public class ToolbarSite extends JPanel {

    private static final String NO_TOOLS = "";
    private final CardLayout cardLayout = new CardLayout();
    private final Map<String, JComponent> toolPanels = new HashMap<String, JComponent>();

    public ToolbarSite() {
        setLayout(cardLayout);
        setOpaque(false);
        JPanel empty = new JPanel();
        empty.setOpaque(false);
        add(empty, NO_TOOLS);
    }

    /**
     * A panel added again under the same name replaces the earlier one.
     */
    public void addToolPanel(String name, JComponent toolPanel) {
        JComponent earlier = toolPanels.put(name, toolPanel);
        if (earlier != null) {
            remove(earlier);
        }
        add(toolPanel, name);
    }

    public void showCard(String name) {
        cardLayout.show(this, toolPanels.containsKey(name) ? name : NO_TOOLS);
    }

    /**
     * Hides the shown tool panel; the panels stay registered for the next showCard.
     */
    public void clearToolPanels() {
        cardLayout.show(this, NO_TOOLS);
    }
}
