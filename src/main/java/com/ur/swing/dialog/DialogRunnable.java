package com.ur.swing.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One dialog to show: run shows it, the panel records the pressed button with setReturnValue, and
 * close ends it, telling the listener and every waiting caller. A dialog that is never shown ends
 * with reject (listener told) or abandon (listener not told); both leave the default return value.
 */
public abstract class DialogRunnable<V> {
    private final DialogMessage dialogMessage;
    private final URDialogPanel panel;
    private final V defaultReturnValue;
    private final DialogButtonListener dialogButtonListener;
    private final List<Runnable> closeCallbacks = new ArrayList<Runnable>();
    private V returnValue;
    private boolean closed;

    public DialogRunnable(DialogMessage dialogMessage, URDialogPanel panel, V defaultReturnValue, DialogButtonListener dialogButtonListener) {
        this.dialogMessage = dialogMessage;
        this.panel = panel;
        this.defaultReturnValue = defaultReturnValue;
        this.dialogButtonListener = dialogButtonListener;
    }

    /**
     * Shows the dialog; called on the event thread with this runnable as its argument.
     */
    public abstract void run(DialogRunnable dialogRunnable);

    public DialogMessage getDialogMessage() {
        return dialogMessage;
    }

    public URDialogPanel getPanel() {
        return panel;
    }

    public synchronized void setReturnValue(V returnValue) {
        if (!closed) {
            this.returnValue = returnValue;
        }
    }

    public synchronized V getReturnValue() {
        return returnValue == null ? defaultReturnValue : returnValue;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Ends the dialog with the recorded button, or the default when none was pressed. Only the first
     * call counts.
     */
    public void close() {
        if (finish()) {
            V value = getReturnValue();
            if (dialogButtonListener != null && value instanceof DialogReturnValue) {
                dialogButtonListener.onButtonClicked((DialogReturnValue) value);
            }
        }
    }

    public void reject() {
        if (finish() && dialogButtonListener != null) {
            dialogButtonListener.onRejected();
        }
    }

    public void abandon() {
        finish();
    }

    /**
     * Runs the callback once this runnable has ended; at once if it already has.
     */
    public void whenClosed(Runnable callback) {
        synchronized (this) {
            if (!closed) {
                closeCallbacks.add(callback);
                return;
            }
        }
        callback.run();
    }

    private boolean finish() {
        List<Runnable> callbacks;
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            notifyAll();
            callbacks = new ArrayList<Runnable>(closeCallbacks);
            closeCallbacks.clear();
        }
        for (Runnable callback : callbacks) {
            callback.run();
        }
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(dialogMessage);
    }
}
