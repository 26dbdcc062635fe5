/*
 * Declares the contract for a Swing accordion navigation view that holds standalone action items
 * and named sections, built from panels or action lists, and reports the currently selected
 * action.
 */
package com.ur.view.gui;

import com.ur.swing.ComponentView;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;

public interface AccordionView extends ComponentView {
    
    void addItem(Action action);

    AbstractButton addSection(String name, JComponent panel);

    AbstractButton addSection(Action action, JComponent panel);

    AbstractButton addSection(Action action, Action... actions);

    AbstractButton addElementToSection(AbstractButton section, Action action);

    void resetNavigation();

    Action getSelected();
}
