package com.ur.lang;

public final class EqualsBuilder {

    private EqualsBuilder() {
    }

    /**
     * Compares every non-static field of the two objects' classes (transient fields only when
     * asked); objects of different classes are not equal.
     */
    public static boolean reflectionEquals(Object lhs, Object rhs, boolean testTransients) {
        return org.apache.commons.lang3.builder.EqualsBuilder.reflectionEquals(lhs, rhs, testTransients);
    }
}
