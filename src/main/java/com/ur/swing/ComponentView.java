package com.ur.swing;

import javax.swing.JComponent;

/**
 * A view that is shown through one Swing component.
 */
public interface ComponentView {

    JComponent getComponent();
}
