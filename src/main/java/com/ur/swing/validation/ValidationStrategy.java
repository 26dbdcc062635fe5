package com.ur.swing.validation;

/**
 * Decides whether a text typed by the user is acceptable, and says why not.
 */
public interface ValidationStrategy {

    ValidationStrategy ALWAYS_VALID = new ValidationStrategy() {
        @Override
        public boolean isValid(String value) {
            return true;
        }

        @Override
        public String getErrorMessage(String value) {
            return "";
        }
    };

    boolean isValid(String value);

    /**
     * The reason the value is not valid; empty for a valid value.
     */
    String getErrorMessage(String value);

    /**
     * Valid only when every strategy accepts the value; the error is that of the first one refusing.
     */
    class Composite implements ValidationStrategy {
        private final ValidationStrategy[] strategies;

        public Composite(ValidationStrategy... strategies) {
            this.strategies = strategies;
        }

        @Override
        public boolean isValid(String value) {
            return firstRefusing(value) == null;
        }

        @Override
        public String getErrorMessage(String value) {
            ValidationStrategy refusing = firstRefusing(value);
            return refusing == null ? "" : refusing.getErrorMessage(value);
        }

        private ValidationStrategy firstRefusing(String value) {
            for (ValidationStrategy strategy : strategies) {
                if (!strategy.isValid(value)) {
                    return strategy;
                }
            }
            return null;
        }
    }
}
