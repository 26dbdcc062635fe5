package com.ur.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Renders combo box items with the text and icon a strategy gives for each item.
 */
public class ComboBoxRenderer extends DefaultListCellRenderer {

    public interface RenderingStrategy {

        String getText(Object value);

        /**
         * @return the icon shown before the text, or null for none
         */
        Icon getIcon(Object value);
    }

    private final RenderingStrategy strategy;

    public ComboBoxRenderer(RenderingStrategy strategy) {
        this.strategy = strategy;
    }

    public static void bindRenderer(JComboBox<?> comboBox, RenderingStrategy strategy) {
        comboBox.setRenderer(new ComboBoxRenderer(strategy));
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(value == null ? "" : strategy.getText(value));
        setIcon(value == null ? null : strategy.getIcon(value));
        return this;
    }
}
