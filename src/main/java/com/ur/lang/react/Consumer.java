package com.ur.lang.react;

/**
 * Receives the values a Broadcaster publishes.
 */
public interface Consumer<T> {

    void accept(T value);
}
