package com.ur.view.gui.threading;

import com.ur.util.logging.Log;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Runs the intercepted call on a new daemon thread named by its WorkerDeamon mark and returns at
 * once; a failure of the work is logged.
 */
public class WorkerDeamonIntercepter implements MethodInterceptor {

    @Override
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        WorkerDeamon mark = invocation.getMethod().getAnnotation(WorkerDeamon.class);
        final String name = mark != null ? mark.name() : invocation.getMethod().getName();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    invocation.proceed();
                } catch (Throwable e) {
                    Log.error("Worker " + name + " failed", e);
                }
            }
        }, name);
        worker.setDaemon(true);
        worker.start();
        return null;
    }
}
