package com.ur.swing.validation;

import gui.tools.LanguagePack;

/**
 * The plain value checks: numbers, whole numbers and non-empty expression values.
 */
public final class ValidationFactory {

    private ValidationFactory() {
    }

    public static ValidationStrategy getNumberValidator() {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String value) {
                if (value == null) {
                    return false;
                }
                try {
                    Double.parseDouble(value.trim());
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }

            @Override
            public String getErrorMessage(String value) {
                return isValid(value) ? "" : LanguagePack.getTextResource().notANumber();
            }
        };
    }

    public static ValidationStrategy getWholeNumberValidator() {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String value) {
                if (value == null) {
                    return false;
                }
                try {
                    Long.parseLong(value.trim());
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }

            @Override
            public String getErrorMessage(String value) {
                return isValid(value) ? "" : LanguagePack.getTextResource().notAWholeNumber();
            }
        };
    }

    /**
     * An expression value must hold something on a single line; the expression itself is checked
     * by the strategies combined with this one.
     */
    public static ValidationStrategy getExpressionValueValidator() {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String value) {
                return value != null && value.trim().length() > 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0;
            }

            @Override
            public String getErrorMessage(String value) {
                return isValid(value) ? "" : LanguagePack.getTextResource().valueIsEmpty();
            }
        };
    }
}
