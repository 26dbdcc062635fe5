package com.ur.swing.dialog;

/**
 * Listener of a dialog with a single acknowledging button; subclasses override onOkClicked to act
 * once the dialog is closed.
 */
public class OkDialogListener implements DialogButtonListener {

    public void onOkClicked() {
    }

    @Override
    public void onButtonClicked(DialogReturnValue returnValue) {
        onOkClicked();
    }

    @Override
    public void onRejected() {
    }
}
