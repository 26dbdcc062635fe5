/*
 * Asks for a number in a right-aligned 12 column field, using the dialog loop of
 * TextUserInputImpl.
 */
package com.ur.swing.impl.input;

import com.ur.swing.api.input.NumberUserInput;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class NumberUserInputImpl implements NumberUserInput {
    private static final int COLUMNS = 12;

    @Override
    public String requestNumber(Component parent, String initialText, ValidationStrategy validator) {
        JTextField field = new JTextField(initialText, COLUMNS);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        // The text must pass both the number validator and the caller's validator, combined in one
        // composite.
        return TextUserInputImpl.ask(parent, field, new ValidationStrategy.Composite(ValidationFactory.getNumberValidator(), validator));
    }
}
