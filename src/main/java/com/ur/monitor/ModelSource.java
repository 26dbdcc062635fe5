package com.ur.monitor;

import com.ur.lang.react.Broadcaster;
import com.ur.lang.react.Recipe;

/**
 * Publishes the values of one model as they arrive from the controller. Subclasses publish through
 * broadcaster; recipe follows every value from the source's creation on, so its lastProvider gives
 * the latest value.
 */
public abstract class ModelSource<T> {
    protected final Broadcaster<T> broadcaster = new Broadcaster<T>();
    private final Recipe<T> recipe = new Recipe<T>(broadcaster);

    public Recipe<T> recipe() {
        return recipe;
    }
}
