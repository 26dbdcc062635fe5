package com.ur.view.polyscope.interception;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Around advice (woven by hand) of methods whose string arguments must not be null or empty: the
 * interceptor set at start-up checks them.
 */
public class StringNotNullOrEmptyArgumentAspect extends InterceptingAspect {

    private static final StringNotNullOrEmptyArgumentAspect INSTANCE = new StringNotNullOrEmptyArgumentAspect();

    public static StringNotNullOrEmptyArgumentAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Null removes the interceptor; the advised methods then just run.
     */
    public static void setInterceptor(MethodInterceptor interceptor) {
        INSTANCE.interceptWith(interceptor);
    }
}
