/*
 * Holds an ordered list of conversion strategies and answers lookups over it: by node name and
 * expected type when reading, by exact type or by a value's runtime class when writing, and a
 * type's alias name in reverse. Each lookup scans in add order, returns the first match, and
 * returns null when none matches.
 */
package com.ur.view.polyscope.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The strategies a PersistReader and PersistWriter pick from: by node name (a strategy's aliases)
 * or by the type of the object.
 */
public class ConversionStrategies {

    /**
     * Add order is the priority: with overlapping types or aliases, the earlier strategy wins.
     */
    private final List<ConversionStrategy<?>> strategies = new ArrayList<ConversionStrategy<?>>();

    public ConversionStrategies add(ConversionStrategy<?> strategy) {
        strategies.add(strategy);
        return this;
    }

    public ConversionStrategies addAll(Collection<? extends ConversionStrategy<?>> all) {
        strategies.addAll(all);
        return this;
    }

    @SuppressWarnings("unchecked")
    <T> ConversionStrategy<T> forNodeName(String nodeName, Class<T> type) {
        for (ConversionStrategy<?> each : strategies) {
            // Matches a strategy whose type is the requested type or a subtype, so asking for
            // Object accepts any strategy listing the name in either alias map.
            if (type.isAssignableFrom(each.getType())
                    && (each.getClassAliases(false).containsKey(nodeName) || each.getTypeAliases(false).containsKey(nodeName))) {
                return (ConversionStrategy<T>) each;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    <T> ConversionStrategy<T> forType(Class<T> type) {
        for (ConversionStrategy<?> each : strategies) {
            // Identity test, so a strategy for a superclass of type is not returned.
            if (each.getType() == type) {
                return (ConversionStrategy<T>) each;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    ConversionStrategy<Object> forValue(Object value) {
        for (ConversionStrategy<?> each : strategies) {
            // A null value matches no strategy, so the result is null.
            if (each.getType().isInstance(value)) {
                return (ConversionStrategy<Object>) each;
            }
        }
        return null;
    }

    String aliasOf(Class<?> type) {
        for (ConversionStrategy<?> each : strategies) {
            // Class aliases are checked before the type aliases of the same strategy, and only an
            // alias mapped to this exact class counts.
            String alias = aliasIn(each.getClassAliases(true), type);
            if (alias == null) {
                alias = aliasIn(each.getTypeAliases(true), type);
            }
            if (alias != null) {
                return alias;
            }
        }
        return null;
    }

    private static String aliasIn(Map<String, ? extends Class<?>> aliases, Class<?> type) {
        for (Map.Entry<String, ? extends Class<?>> each : aliases.entrySet()) {
            if (each.getValue() == type) {
                return each.getKey();
            }
        }
        return null;
    }
}
