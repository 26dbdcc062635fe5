package com.ur.view.polyscope.interception;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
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
        MethodInterceptor current = interceptor;
        if (current == null) {
            return joinPoint.proceed();
        }
        return current.invoke(new JoinPointInvocation(joinPoint));
    }

    static Method methodOf(ProceedingJoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        return signature instanceof MethodSignature ? ((MethodSignature) signature).getMethod() : null;
    }

    /**
     * The advised call seen as an AOP Alliance method invocation.
     */
    private static final class JoinPointInvocation implements MethodInvocation {

        private final ProceedingJoinPoint joinPoint;

        JoinPointInvocation(ProceedingJoinPoint joinPoint) {
            this.joinPoint = joinPoint;
        }

        @Override
        public Method getMethod() {
            return methodOf(joinPoint);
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
}
