package com.ur.swing;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A view that is its own panel.
 */
public abstract class BaseView extends JPanel implements ComponentView {

    @Override
    public JComponent getComponent() {
        return this;
    }
}
