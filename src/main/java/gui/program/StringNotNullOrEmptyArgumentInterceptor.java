/*
 * An AOP Alliance method interceptor that checks every argument of the intercepted call before
 * letting the call run.
 */
package gui.program;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Rejects a call that passes null, or an empty or blank text, for any argument.
 */
public class StringNotNullOrEmptyArgumentInterceptor implements MethodInterceptor {

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Object[] arguments = invocation.getArguments();
        for (int i = 0; i < arguments.length; i++) {
            // Null fails for any parameter type. Strings are trimmed first, so "  " fails too.
            // Non-string objects always pass.
            if (arguments[i] == null || (arguments[i] instanceof String && ((String) arguments[i]).trim().isEmpty())) {
                // The reported index is zero-based.
                throw new IllegalArgumentException("Argument " + i + " of " + invocation.getMethod()
                        + " must not be null or empty");
            }
        }
        // Runs only after every argument passed, and returns the target's result as is.
        return invocation.proceed();
    }
}
