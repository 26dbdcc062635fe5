package com.ur.view.io;

import com.ur.view.io.pin.Pin;

/**
 * A general purpose register: a pin that holds its own value.
 */
public interface Register<V> extends Pin<V> {

    void setValue(V value);
}
