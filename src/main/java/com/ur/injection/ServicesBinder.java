package com.ur.injection;

/**
 * A module of the program: bind declares its bindings, load runs once the Builder exists.
 */
public interface ServicesBinder {

    void bind(Binder binder);

    void load(Builder builder);
}
