package com.ur.swing;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * A button group with one button per enum value; selecting a value selects its button.
 */
public class EnumButtonGroup<E extends Enum<E>> extends ButtonGroup {

    private final Map<E, AbstractButton> buttons = new LinkedHashMap<E, AbstractButton>();

    public void add(E value, AbstractButton button) {
        buttons.put(value, button);
        add(button);
    }

    /**
     * A value without a button clears the selection.
     */
    public void select(E value) {
        AbstractButton button = buttons.get(value);
        if (button == null) {
            clearSelection();
        } else {
            button.setSelected(true);
        }
    }
}
