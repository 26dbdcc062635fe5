package com.ur.util;

/**
 * A condition on objects of a type.
 */
public interface Predicate<T> {

    boolean test(T t);

    /**
     * Holds for instances of the given type.
     */
    class ByType<T> implements Predicate<T> {
        private final Class<?> type;

        public ByType(Class<?> type) {
            this.type = type;
        }

        @Override
        public boolean test(T t) {
            return type.isInstance(t);
        }
    }
}
