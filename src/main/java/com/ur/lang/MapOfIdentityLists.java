package com.ur.lang;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keys mapped to lists of values, where a value is told apart by identity, not by equals.
 * Keys and lists are handed out as copies, so the map may change while a caller walks them.
 */
public class MapOfIdentityLists<K, V> {
    private final Map<K, List<V>> map = new LinkedHashMap<>();

    public synchronized void put(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    /**
     * The values under the key; an empty list when there are none.
     */
    public synchronized List<V> get(K key) {
        List<V> values = map.get(key);
        return values == null ? new ArrayList<V>() : new ArrayList<>(values);
    }

    public synchronized boolean contains(K key, V value) {
        List<V> values = map.get(key);
        return values != null && indexOf(values, value) >= 0;
    }

    /**
     * Removes the value from the key's list; a key left without values is removed too.
     */
    public synchronized void remove(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            return;
        }
        int index = indexOf(values, value);
        if (index >= 0) {
            values.remove(index);
        }
        if (values.isEmpty()) {
            map.remove(key);
        }
    }

    /**
     * The first key whose list holds the value, or null.
     */
    public synchronized K findKey(V value) {
        for (Map.Entry<K, List<V>> each : map.entrySet()) {
            if (indexOf(each.getValue(), value) >= 0) {
                return each.getKey();
            }
        }
        return null;
    }

    public synchronized Set<K> keySet() {
        return new LinkedHashSet<>(map.keySet());
    }

    public synchronized List<V> allValues() {
        List<V> result = new ArrayList<>();
        for (List<V> each : map.values()) {
            result.addAll(each);
        }
        return result;
    }

    public synchronized void clear() {
        map.clear();
    }

    private static int indexOf(List<?> values, Object value) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) == value) {
                return i;
            }
        }
        return -1;
    }
}
