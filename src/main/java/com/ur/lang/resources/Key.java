package com.ur.lang.resources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the resource file an accessor hands out.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Key {
    String value();
}
