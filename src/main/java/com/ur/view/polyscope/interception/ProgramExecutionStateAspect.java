package com.ur.view.polyscope.interception;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Around advice (woven by hand) of methods that change the program tree while a program runs: the
 * interceptor set at start-up handles the execution state.
 */
public class ProgramExecutionStateAspect extends InterceptingAspect {

    private static final ProgramExecutionStateAspect INSTANCE = new ProgramExecutionStateAspect();

    public static ProgramExecutionStateAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Null removes the interceptor; the advised methods then just run.
     */
    public static void setInterceptor(MethodInterceptor interceptor) {
        INSTANCE.interceptWith(interceptor);
    }
}
