package com.ur.swing.dialog;

/**
 * Told how a dialog ended: the button it was closed with, or that it was never shown.
 */
public interface DialogButtonListener {

    void onButtonClicked(DialogReturnValue returnValue);

    /**
     * The dialog was dropped from the queue before it was shown.
     */
    void onRejected();
}
