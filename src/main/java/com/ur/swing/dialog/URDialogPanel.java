package com.ur.swing.dialog;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The content of a dialog. Its buttons end the dialog through closeDialog, which records the
 * pressed button with the dialog's runnable and disposes the window showing the panel.
 */
public abstract class URDialogPanel {
    private DialogRunnable<DialogReturnValue> dialogRunnable;

    public abstract JPanel getPanel();

    public abstract URDialogType getDialogType();

    @SuppressWarnings("unchecked")
    public void setDialogRunnable(DialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    public DialogRunnable<DialogReturnValue> getDialogRunnable() {
        return dialogRunnable;
    }

    protected void closeDialog(DialogReturnValue returnValue) {
        if (dialogRunnable != null) {
            dialogRunnable.setReturnValue(returnValue);
        }
        Window window = SwingUtilities.getWindowAncestor(getPanel());
        if (window != null) {
            window.dispose();
        }
    }
}
