/*
 * Builds the Swing widgets the screens use and gives each a fixed look. Both kinds of action
 * button go through named, which copies the action's "InternalName" value into the component name.
 * Check boxes are transparent, and tables fill their viewport and keep their columns in place.
 * scrollable wraps a component in a scroll pane that also scrolls by dragging.
 */
package com.ur.swing;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SwingWidgetFactory implements WidgetFactory {

    /**
     * Action value that names the button built from the action, so it can be found by name.
     */
    private static final String INTERNAL_NAME = "InternalName";

    @Override
    public JButton createButton(Action action) {
        return named(new JButton(action), action);
    }

    @Override
    public JRadioButton createRadioButton(Action action) {
        return named(new JRadioButton(action), action);
    }

    @Override
    public JCheckBox createCheckBox(String text) {
        JCheckBox result = new JCheckBox(text);
        result.setOpaque(false);
        return result;
    }

    @Override
    public JLabel createLabel(String text) {
        return new JLabel(text);
    }

    @Override
    public JLabel createLabel(Icon icon) {
        return new JLabel(icon);
    }

    @Override
    public JTable createTable() {
        JTable result = new JTable();
        result.setFillsViewportHeight(true);
        // Users cannot drag the table's columns into another order.
        result.getTableHeader().setReorderingAllowed(false);
        return result;
    }

    @Override
    public JScrollPane scrollable(JComponent component) {
        JScrollPane result = new JScrollPane(component);
        // Setting 16 pixels overrides the step the view would otherwise supply, so each scroll-bar
        // arrow click moves 16 pixels and wheel scrolling moves a multiple of that.
        result.getVerticalScrollBar().setUnitIncrement(16);
        // The listener registers itself on the component in its constructor, so no reference is
        // kept here.
        new URFingerDragScrollMouseListener(component);
        return result;
    }

    private static <T extends AbstractButton> T named(T button, Action action) {
        // An action without this value leaves the button's name unset.
        Object name = action.getValue(INTERNAL_NAME);
        if (name != null) {
            button.setName(name.toString());
        }
        return button;
    }
}
