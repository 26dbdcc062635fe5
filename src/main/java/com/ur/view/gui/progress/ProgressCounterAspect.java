package com.ur.view.gui.progress;

import org.aopalliance.intercept.MethodInterceptor;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice of long-running methods, called by hand-woven code: hands the call to the
 * interceptor when one is set, otherwise runs it in place.
 */
public final class ProgressCounterAspect {
    private static final ProgressCounterAspect INSTANCE = new ProgressCounterAspect();
    private static volatile MethodInterceptor interceptor;

    private ProgressCounterAspect() {
    }

    public static ProgressCounterAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    public static void setInterceptor(MethodInterceptor methodInterceptor) {
        interceptor = methodInterceptor;
    }

    public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        return JoinPointInvocation.proceed(interceptor, joinPoint);
    }
}
