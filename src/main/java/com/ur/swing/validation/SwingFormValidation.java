package com.ur.swing.validation;

import com.ur.swing.DisplayMessageFactory;

import java.awt.Color;

import javax.swing.JTextField;

/**
 * Marks a refused field and shows the reason next to it; an accepted field gets its normal
 * background back.
 */
public class SwingFormValidation implements FormValidation {
    private static final Color INVALID_BACKGROUND = new Color(255, 200, 200);

    @Override
    public boolean validate(JTextField field, ValidationStrategy strategy) {
        String text = field.getText();
        if (strategy.isValid(text)) {
            field.setBackground(Color.white);
            return true;
        }
        field.setBackground(INVALID_BACKGROUND);
        DisplayMessageFactory.error(field, strategy.getErrorMessage(text));
        return false;
    }
}
