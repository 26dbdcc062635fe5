/*
 * Turns a dialog result into one of three callbacks: YES and NO call their own methods, and any
 * other returned value calls onCancelClicked.
 */
package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * Yes, No, or cancel for every other way of closing the dialog.
 */
public abstract class YesNoCancelDialogListener implements DialogButtonListener {

    public abstract void onYesClicked();

    public abstract void onNoClicked();

    public abstract void onCancelClicked();

    @Override
    public void onButtonClicked(DialogReturnValue returnValue) {
        // CANCEL, CLOSE or any other value takes the last branch.
        if (returnValue == DialogReturnValue.YES) {
            onYesClicked();
        } else if (returnValue == DialogReturnValue.NO) {
            onNoClicked();
        } else {
            onCancelClicked();
        }
    }

    /**
     * A rejected dialog calls none of the three callbacks.
     */
    @Override
    public void onRejected() {
    }
}
