/*
 * Method interceptor that lets a call proceed only when none of its arguments is null.
 */
package gui.program;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Rejects a call that passes null for any argument.
 */
public class NotNullArgumentInterceptor implements MethodInterceptor {

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Object[] arguments = invocation.getArguments();
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i] == null) {
                // The check runs before proceeding, so the intercepted method never runs with a
                // null argument; the message names the argument index and the method.
                throw new IllegalArgumentException("Argument " + i + " of " + invocation.getMethod() + " must not be null");
            }
        }
        return invocation.proceed();
    }
}
