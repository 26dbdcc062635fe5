package com.ur.injection;

import java.util.Set;

/**
 * Hands out the objects of the bound services. It is itself injectable.
 */
public interface Builder {

    <T> T get(Class<T> type);

    /**
     * Every extension bound to the extension point; empty when none was bound.
     */
    <T> Set<T> getExtensions(Class<T> extensionPoint);
}
