package com.ur.view.gui.progress;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * A call advised by hand-woven code, seen as an AOP Alliance method invocation.
 */
public final class JoinPointInvocation implements MethodInvocation {
    private final ProceedingJoinPoint joinPoint;

    private JoinPointInvocation(ProceedingJoinPoint joinPoint) {
        this.joinPoint = joinPoint;
    }

    /**
     * Hands the call to the interceptor when there is one, otherwise runs it in place.
     */
    public static Object proceed(MethodInterceptor interceptor, ProceedingJoinPoint joinPoint) throws Throwable {
        return interceptor == null ? joinPoint.proceed() : interceptor.invoke(new JoinPointInvocation(joinPoint));
    }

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
}
