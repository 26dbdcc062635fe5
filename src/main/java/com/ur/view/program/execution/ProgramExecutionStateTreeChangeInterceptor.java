package com.ur.view.program.execution;

import javax.inject.Inject;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Around a change of the program tree: the node ids shift, so the executing-node mark is taken
 * away once the change is made.
 */
class ProgramExecutionStateTreeChangeInterceptor implements MethodInterceptor {

    private ProgramExecutionIndicator executionIndicator;

    @Inject
    void setExecutionIndicator(ProgramExecutionIndicator executionIndicator) {
        this.executionIndicator = executionIndicator;
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Object result = invocation.proceed();
        executionIndicator.clearProgramExecutionState();
        return result;
    }
}
