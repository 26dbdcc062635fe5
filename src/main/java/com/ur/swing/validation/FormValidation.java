package com.ur.swing.validation;

import javax.swing.JTextField;

/**
 * Checks the text of a form field and shows the user when it is refused.
 */
public interface FormValidation {

    boolean validate(JTextField field, ValidationStrategy strategy);
}
