package com.ur.swing.validation;

import gui.tools.LanguagePack;

/**
 * The plain value checks: numbers, whole numbers and non-empty expression values.
 */
public final class ValidationFactory {

    private ValidationFactory() {
    }

    public static ValidationStrategy getNumberValidator() {
        return new ParsedValue(LanguagePack.getTextResource().notANumber()) {
            @Override
            void parse(String value) {
                Double.parseDouble(value);
            }
        };
    }

    public static ValidationStrategy getWholeNumberValidator() {
        return new ParsedValue(LanguagePack.getTextResource().notAWholeNumber()) {
            @Override
            void parse(String value) {
                Long.parseLong(value);
            }
        };
    }

    /**
     * Valid when the trimmed text parses; otherwise the error message given.
     */
    private abstract static class ParsedValue implements ValidationStrategy {
        private final String errorMessage;

        ParsedValue(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        abstract void parse(String value);

        @Override
        public boolean isValid(String value) {
            if (value == null) {
                return false;
            }
            try {
                parse(value.trim());
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        public String getErrorMessage(String value) {
            return isValid(value) ? "" : errorMessage;
        }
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
