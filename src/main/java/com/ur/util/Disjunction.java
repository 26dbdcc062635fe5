package com.ur.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds when at least one of its filters holds; with no filters it never holds.
 */
public class Disjunction<T> implements Predicate<T> {
    private final List<Predicate<? super T>> filters = new ArrayList<>();

    public void addFilter(Predicate<? super T> filter) {
        filters.add(filter);
    }

    @Override
    public boolean test(T t) {
        for (Predicate<? super T> each : filters) {
            if (each.test(t)) {
                return true;
            }
        }
        return false;
    }
}
