/*
 * Filters sets of objects by the Extension annotation on each object's runtime class. One overload
 * keeps only unannotated objects; the other keeps annotated objects whose annotation value matches
 * a name, ignoring case. Both return a new HashSet and leave the input unchanged.
 */
package com.ur.view.gui;

import com.ur.swing.extensible.Extension;

import java.util.HashSet;
import java.util.Set;

public class ExtensionPointUtil {


    public static <T> Set<T> reduce(Set<T> toReduce) {
        Set<T> results = new HashSet<>();
        for (T each : toReduce) {
            if (each.getClass().getAnnotation(Extension.class) == null) {
                results.add(each);
            }
        }
        return results;
    }

    public static <T> Set<T> reduce(String extensionPointName, Set<T> toReduce) {
        Set<T> results = new HashSet<>();
        for (T each : toReduce) {
            if (each.getClass().getAnnotation(Extension.class) != null) {
                // A null extensionPointName throws NullPointerException here, but only once an
                // annotated element is reached.
                if (extensionPointName.equalsIgnoreCase(each.getClass().getAnnotation(Extension.class).value())) {
                    results.add(each);
                }
            }
        }
        return results;
    }


}
