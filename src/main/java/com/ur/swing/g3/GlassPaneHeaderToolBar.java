package com.ur.swing.g3;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A header tool bar laid over the top of a window on its glass pane; it shows the window's title.
 * The glass pane and the bar take no mouse input, so the window below stays usable.
 */
public class GlassPaneHeaderToolBar extends JToolBar {
    private final JLabel title = new JLabel();

    private GlassPaneHeaderToolBar(final JFrame window) {
        setFloatable(false);
        setOpaque(false);
        setBorderPainted(false);
        setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        add(title);
        title.setText(window.getTitle());
        window.addPropertyChangeListener("title", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                title.setText(window.getTitle());
            }
        });
    }

    /**
     * The bar contains no point, so mouse input along the top strip reaches the window below
     * rather than the tool bar's own mouse listeners.
     */
    @Override
    public boolean contains(int x, int y) {
        return false;
    }

    /**
     * Puts the header bar on the window's glass pane and shows it.
     */
    public static void setCurrentWindow(JFrame window) {
        JPanel glassPane = new JPanel(new BorderLayout());
        glassPane.setOpaque(false);
        glassPane.add(new GlassPaneHeaderToolBar(window), BorderLayout.NORTH);
        window.setGlassPane(glassPane);
        glassPane.setVisible(true);
    }
}
