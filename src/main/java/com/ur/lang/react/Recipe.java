package com.ur.lang.react;

import javax.inject.Provider;

/**
 * Follows the values a Broadcaster publishes, from the moment the recipe is made.
 */
public class Recipe<T> {
    private volatile T last;

    public Recipe(Broadcaster<T> source) {
        source.subscribe(new Consumer<T>() {
            @Override
            public void accept(T value) {
                last = value;
            }
        });
    }

    /**
     * Gives the latest published value, or null while none was published.
     */
    public Provider<T> lastProvider() {
        return new Provider<T>() {
            @Override
            public T get() {
                return last;
            }
        };
    }
}
