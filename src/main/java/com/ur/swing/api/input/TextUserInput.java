package com.ur.swing.api.input;

import com.ur.swing.validation.ValidationStrategy;

import java.awt.Component;

/**
 * Asks the user for a text.
 */
public interface TextUserInput {

    /**
     * Asks until the user gives a text the validator accepts, or cancels.
     *
     * @param hidden whether the typed characters are hidden, as for a password
     * @return the accepted text, or null when cancelled
     */
    String requestText(Component parent, String initialText, boolean hidden, ValidationStrategy validator);
}
