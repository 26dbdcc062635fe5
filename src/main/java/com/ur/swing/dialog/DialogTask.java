/*
 * Wraps a queued DialogRunnable together with the sequence number the executor assigned to it. The
 * executor orders tasks by priority first and, for equal priority, by lower sequence.
 * getReturnValue blocks its caller until the runnable has ended, whether it was closed, rejected
 * or abandoned.
 */
package com.ur.swing.dialog;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

/**
 * A dialog accepted by a DialogExecutor. getReturnValue waits until the dialog has ended; on the
 * event thread it keeps dispatching events meanwhile, so the dialog can still be shown and used.
 */
public class DialogTask<T> {
    private final DialogRunnable<T> dialogRunnable;
    private final long sequence;

    DialogTask(DialogRunnable<T> dialogRunnable, long sequence) {
        this.dialogRunnable = dialogRunnable;
        this.sequence = sequence;
    }

    public T getReturnValue() {
        if (EventQueue.isDispatchThread()) {
            // Blocking the event thread would stop the dialog from being shown. A secondary loop
            // therefore keeps dispatching events until the close callback exits it.
            final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            dialogRunnable.whenClosed(new Runnable() {
                @Override
                public void run() {
                    loop.exit();
                }
            });
            // A task that has already ended, for example one refused by a full queue, returns at
            // once without entering the loop.
            if (!dialogRunnable.isClosed()) {
                loop.enter();
            }
        } else {
            synchronized (dialogRunnable) {
                // The loop guards against spurious wakeups; finish calls notifyAll while holding
                // this same lock.
                while (!dialogRunnable.isClosed()) {
                    try {
                        dialogRunnable.wait();
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored, and the value returned is whatever is
                        // recorded so far, usually the default.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        return dialogRunnable.getReturnValue();
    }

    DialogRunnable<T> getDialogRunnable() {
        return dialogRunnable;
    }

    DialogPriority getPriority() {
        DialogMessage message = dialogRunnable.getDialogMessage();
        // A missing message or priority counts as NORMAL.
        return message == null || message.getPriority() == null ? DialogPriority.NORMAL : message.getPriority();
    }

    long getSequence() {
        return sequence;
    }

    void run() {
        dialogRunnable.run(dialogRunnable);
    }

    @Override
    public String toString() {
        return "DialogTask[" + dialogRunnable + "]";
    }
}
