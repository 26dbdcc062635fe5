/*
 * Lets a fixed list of exact strings pass and hands every other value, and its error message, to
 * the wrapped strategy.
 */
package com.ur.swing.validation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Accepts the listed values as they are and leaves every other value to the wrapped strategy.
 */
public class ValidValuesValidator implements ValidationStrategy {
    private final ValidationStrategy validator;
    private volatile Set<String> validValues;

    public ValidValuesValidator(ValidationStrategy validator, String... validValues) {
        this.validator = validator;
        setValidValues(validValues);
    }

    public void setValidValues(String... validValues) {
        this.validValues = new HashSet<String>(Arrays.asList(validValues));
    }

    @Override
    public boolean isValid(String value) {
        // Listed values match exactly, untrimmed: with a number check wrapped and "auto" listed,
        // "auto" passes and " auto" goes to the number check.
        return validValues.contains(value) || validator.isValid(value);
    }

    @Override
    public String getErrorMessage(String value) {
        return isValid(value) ? "" : validator.getErrorMessage(value);
    }
}
