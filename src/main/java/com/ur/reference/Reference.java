package com.ur.reference;

/**
 * Points at a target through a key, so the target can be found again after it was replaced.
 */
public interface Reference<K, T> {

    K getKey();

    T dereference();
}
