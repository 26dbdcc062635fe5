package com.ur.lang;

import java.lang.annotation.Annotation;

public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * Whether the object's class, or a superclass of it, carries the annotation.
     */
    public static boolean hasAnnotation(Object object, Class<? extends Annotation> annotation) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            if (type.isAnnotationPresent(annotation)) {
                return true;
            }
        }
        return false;
    }
}
