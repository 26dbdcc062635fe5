package com.ur.view.gui.threading;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose work runs on a daemon worker thread of the given name; the caller does not
 * wait for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WorkerDeamon {

    String name() default "WorkerDeamon";
}
