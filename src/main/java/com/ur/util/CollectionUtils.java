package com.ur.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * The elements that are instances of the type, in their order.
     */
    public static <S> List<S> filter(Collection<?> elements, Class<S> type) {
        List<S> result = new ArrayList<>();
        for (Object each : elements) {
            if (type.isInstance(each)) {
                result.add(type.cast(each));
            }
        }
        return result;
    }

    /**
     * The enumerated elements that are instances of the type, in their order.
     */
    public static <S> List<S> filter(Enumeration<?> elements, Class<S> type) {
        List<S> result = new ArrayList<>();
        while (elements.hasMoreElements()) {
            Object each = elements.nextElement();
            if (type.isInstance(each)) {
                result.add(type.cast(each));
            }
        }
        return result;
    }

    /**
     * The elements the predicate holds for, in their order.
     */
    public static <T> List<T> filter(Collection<? extends T> elements, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (T each : elements) {
            if (predicate.test(each)) {
                result.add(each);
            }
        }
        return result;
    }
}
