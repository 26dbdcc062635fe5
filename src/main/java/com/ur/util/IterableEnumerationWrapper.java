/*
 * Adapts an Enumeration to Iterable so a for-each loop can walk it; every iterator reads the same
 * enumeration, so elements are used up as they are returned.
 */
package com.ur.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Lets a for-each loop walk an Enumeration once.
 */
public class IterableEnumerationWrapper<T> implements Iterable<T> {
    private final Enumeration<? extends T> enumeration;

    public IterableEnumerationWrapper(Enumeration<? extends T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public Iterator<T> iterator() {
        // A second loop resumes where the first stopped and sees nothing after a full walk.
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            @Override
            public T next() {
                return enumeration.nextElement();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("An enumeration cannot remove");
            }
        };
    }
}
