/*
 * Static guards to call before an argument is used; each either returns normally or stops the
 * caller with a message naming the problem.
 */
package com.ur.lang;

/**
 * Checks of arguments; a failed check throws IllegalArgumentException.
 */
public final class Defense {

    private Defense() {
    }

    public static void notNull(Object value) {
        notNull(value, "Argument must not be null");
    }

    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isInstanceOf(Object value, Class<?> type) {
        // Null is never an instance of any type, so a null value fails here, with a message that
        // starts with "null".
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(value + " is not an instance of " + type.getName());
        }
    }
}
