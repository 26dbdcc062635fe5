package com.ur.view.gui.threading;

import com.ur.view.gui.progress.JoinPointInvocation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice of methods marked WorkerDeamon, woven at build time: hands the call to the
 * interceptor when one is set, otherwise runs it in place.
 */
public final class WorkerDeamonAspect {
    private static final WorkerDeamonAspect INSTANCE = new WorkerDeamonAspect();
    private static volatile MethodInterceptor interceptor;

    private WorkerDeamonAspect() {
    }

    public static WorkerDeamonAspect aspectOf() {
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
