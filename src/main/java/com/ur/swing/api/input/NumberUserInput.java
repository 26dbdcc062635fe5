package com.ur.swing.api.input;

import com.ur.swing.validation.ValidationStrategy;

import java.awt.Component;

/**
 * Asks the user for a number.
 */
public interface NumberUserInput {

    /**
     * Asks until the user gives a number the validator also accepts, or cancels.
     *
     * @return the accepted number as typed, or null when cancelled
     */
    String requestNumber(Component parent, String initialText, ValidationStrategy validator);
}
