/*
 * Tests its predicates in the given order and fails at the first one that fails, so later ones are
 * not tested; with no predicates it always holds.
 */
package com.ur.util;

import java.util.Arrays;
import java.util.List;

/**
 * Holds when every one of its predicates holds.
 */
public class Conjunction<T> implements Predicate<T> {
    private final List<Predicate> predicates;

    public Conjunction(Predicate... predicates) {
        // The list is a view of the passed array.
        this.predicates = Arrays.asList(predicates);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean test(T t) {
        for (Predicate each : predicates) {
            if (!each.test(t)) {
                return false;
            }
        }
        return true;
    }
}
