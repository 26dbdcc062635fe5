package com.ur.view.polyscope.interception;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Around advice (woven by hand) of methods whose arguments must not be null: the interceptor set
 * at start-up checks them.
 */
public class NotNullArgumentAspect extends InterceptingAspect {

    private static final NotNullArgumentAspect INSTANCE = new NotNullArgumentAspect();

    public static NotNullArgumentAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Null removes the interceptor; the advised methods then just run.
     */
    public static void setInterceptor(MethodInterceptor interceptor) {
        INSTANCE.interceptWith(interceptor);
    }
}
