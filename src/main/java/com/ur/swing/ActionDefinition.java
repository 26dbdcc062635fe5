package com.ur.swing;

import javax.swing.Action;

/**
 * An action that tells where it is placed through its "Function" value.
 */
public interface ActionDefinition extends Action {

    enum Function {
        TOOLBAR, SECONDARY, POPUP_MENU_ITEM, APPLICATION_FOOTER
    }
}
