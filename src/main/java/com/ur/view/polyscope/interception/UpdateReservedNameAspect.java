package com.ur.view.polyscope.interception;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Around advice (woven by hand) of @UpdateReservedName methods: the interceptor set at start-up
 * renames a waypoint that still has the reserved default name.
 */
public class UpdateReservedNameAspect extends InterceptingAspect {

    private static final UpdateReservedNameAspect INSTANCE = new UpdateReservedNameAspect();

    public static UpdateReservedNameAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Null removes the interceptor; the advised methods then just run.
     */
    public static void setInterceptor(MethodInterceptor interceptor) {
        INSTANCE.interceptWith(interceptor);
    }
}
