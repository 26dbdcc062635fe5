/*
 * Comparisons where two nulls are equal and null is unequal to any non-null value; equals is never
 * called on null.
 */
package com.ur.lang;

/**
 * Null-safe comparisons with equals.
 */
public final class EqualsUtil {

    private EqualsUtil() {
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean notEquals(Object a, Object b) {
        return !equals(a, b);
    }

    @SafeVarargs
    public static <T> boolean equalsOneOf(T value, T... candidates) {
        // An empty candidate list gives false here, so notEqualsOneOf gives true for it.
        for (T each : candidates) {
            if (equals(value, each)) {
                return true;
            }
        }
        return false;
    }

    @SafeVarargs
    public static <T> boolean notEqualsOneOf(T value, T... candidates) {
        return !equalsOneOf(value, candidates);
    }
}
