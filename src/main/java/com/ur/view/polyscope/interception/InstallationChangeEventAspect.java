package com.ur.view.polyscope.interception;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Around advice (woven by hand or at build time) of @InstallationChangedEvent methods: the installation change
 * interceptor (set by the installation services) tells of the change.
 */
public class InstallationChangeEventAspect extends InterceptingAspect {

    private static final InstallationChangeEventAspect INSTANCE = new InstallationChangeEventAspect();

    public static InstallationChangeEventAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Null removes the interceptor; the advised methods then just run.
     */
    public static void setInterceptor(MethodInterceptor interceptor) {
        INSTANCE.interceptWith(interceptor);
    }
}
