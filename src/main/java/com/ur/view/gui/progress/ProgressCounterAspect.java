package com.ur.view.gui.progress;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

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

    public Object aroundAnnotatedMethod(final ProceedingJoinPoint joinPoint) throws Throwable {
        MethodInterceptor current = interceptor;
        if (current == null) {
            return joinPoint.proceed();
        }
        return current.invoke(new MethodInvocation() {
            @Override
            public Method getMethod() {
                return ((MethodSignature) joinPoint.getSignature()).getMethod();
            }

            @Override
            public Object[] getArguments() {
                return joinPoint.getArgs();
            }

            @Override
            public Object proceed() throws Throwable {
                return joinPoint.proceed();
            }

            @Override
            public Object getThis() {
                return joinPoint.getThis();
            }

            @Override
            public AccessibleObject getStaticPart() {
                return getMethod();
            }
        });
    }
}
