package com.ur.view.polyscope.interception;

import com.ur.view.gui.progress.JoinPointInvocation;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Around advice that hands the call to the interceptor set on the aspect, or just proceeds when
 * none is set.
 */
abstract class InterceptingAspect {

    private volatile MethodInterceptor interceptor;

    void interceptWith(MethodInterceptor methodInterceptor) {
        this.interceptor = methodInterceptor;
    }

    public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        return JoinPointInvocation.proceed(interceptor, joinPoint);
    }

    static Method methodOf(ProceedingJoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        return signature instanceof MethodSignature ? ((MethodSignature) signature).getMethod() : null;
    }
}
