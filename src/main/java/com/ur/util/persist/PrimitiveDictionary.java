package com.ur.util.persist;

/**
 * Values stored as text under keys, read as primitives.
 */
public interface PrimitiveDictionary {

    /**
     * The value as an int, or the default when the key is missing or not a number.
     */
    int getInt(String key, int defaultValue);

    /**
     * The value as a long, or the default when the key is missing or not a number.
     */
    long getLong(String key, long defaultValue);
}
