package com.ur.util;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Whether the array holds an element equal to the given one (null matches null).
     */
    public static boolean contains(Object element, Object[] array) {
        for (Object each : array) {
            if (each == null ? element == null : each.equals(element)) {
                return true;
            }
        }
        return false;
    }
}
