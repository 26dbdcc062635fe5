/*
 * Wraps intercepted calls with a shared counter: the first call to start switches the frame to the
 * wait cursor and the last to finish switches it back, with each cursor change posted to the Swing
 * event thread.
 */
package com.ur.view.gui.progress;

import java.awt.Cursor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Counts the intercepted calls in progress; while any runs, the application frame shows the wait
 * cursor.
 */
public class ProgressCounterInterceptor implements MethodInterceptor {
    private final AtomicInteger inProgress = new AtomicInteger();

    @Inject
    private Provider<JFrame> frameProvider;

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // Only the step from 0 to 1 shows the wait cursor, so nested or overlapping calls do not
        // post it again.
        if (inProgress.getAndIncrement() == 0) {
            showBusy(true);
        }
        try {
            return invocation.proceed();
        } finally {
            // In finally, so a call that throws still counts down.
            if (inProgress.decrementAndGet() == 0) {
                showBusy(false);
            }
        }
    }

    private void showBusy(final boolean busy) {
        if (frameProvider == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame frame = frameProvider.get();
                if (frame != null) {
                    // The count is read again when the task runs: if the call ended before its
                    // task ran, the default cursor is kept.
                    frame.setCursor(Cursor.getPredefinedCursor(busy && inProgress.get() > 0 ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
                }
            }
        });
    }
}
