package com.ur.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Creates the widgets of the screens in the common touch-screen style.
 */
public interface WidgetFactory {

    JButton createButton(Action action);

    JRadioButton createRadioButton(Action action);

    JCheckBox createCheckBox(String text);

    JLabel createLabel(String text);

    JLabel createLabel(Icon icon);

    JTable createTable();

    /**
     * A scroll pane around the component that also scrolls when the component is dragged with a
     * finger.
     */
    JScrollPane scrollable(JComponent component);
}
