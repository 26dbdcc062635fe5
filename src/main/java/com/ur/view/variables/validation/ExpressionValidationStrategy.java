/*
 * Checks an expression in one left-to-right scan that keeps a stack of open brackets. Every double
 * quote toggles a string state, and brackets inside a string are ignored. getErrorMessage returns
 * the first error found, or an empty string when the expression is valid.
 */
package com.ur.view.variables.validation;

import com.ur.swing.validation.ValidationStrategy;

/**
 * An expression must have its brackets in pairs, properly nested, and its string literals closed.
 */
public class ExpressionValidationStrategy implements ValidationStrategy {

    @Override
    public boolean isValid(String value) {
        return value != null && findError(value) == null;
    }

    @Override
    public String getErrorMessage(String value) {
        if (value == null) {
            return "No expression";
        }
        String error = findError(value);
        return error == null ? "" : error;
    }

    private static String findError(String expression) {
        // Used as a stack of the open brackets not yet closed.
        StringBuilder open = new StringBuilder();
        boolean inString = false;
        for (char each : expression.toCharArray()) {
            if (each == '"') {
                inString = !inString;
            } else if (!inString && (each == '(' || each == '[')) {
                open.append(each);
            } else if (!inString && (each == ')' || each == ']')) {
                char expected = each == ')' ? '(' : '[';
                // A closer must match the innermost open bracket. Example: "(]" gives "Unmatched
                // ']'".
                if (open.length() == 0 || open.charAt(open.length() - 1) != expected) {
                    return "Unmatched '" + each + "'";
                }
                open.setLength(open.length() - 1);
            }
        }
        // Checked before leftover brackets, so "(\"" reports the unclosed string.
        if (inString) {
            return "Unclosed string";
        }
        // Names the innermost bracket still open. Example: "([" gives "Unclosed '['".
        return open.length() == 0 ? null : "Unclosed '" + open.charAt(open.length() - 1) + "'";
    }
}
