package com.ur.reversible;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that substitutes its first argument by its second; it is taken back by calling
 * the named method with the two arguments swapped.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubstitutionChange {

    String method();
}
