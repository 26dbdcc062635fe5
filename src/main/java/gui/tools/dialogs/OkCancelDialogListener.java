/*
 * Turns a dialog result into one of two callbacks: OK calls onOkClicked, and any other returned
 * value calls onCancelClicked.
 */
package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * OK confirms; every other way of closing the dialog cancels.
 */
public abstract class OkCancelDialogListener implements DialogButtonListener {

    public abstract void onOkClicked();

    public abstract void onCancelClicked();

    @Override
    public void onButtonClicked(DialogReturnValue returnValue) {
        // CANCEL, CLOSE or any other value all take the cancel branch.
        if (returnValue == DialogReturnValue.OK) {
            onOkClicked();
        } else {
            onCancelClicked();
        }
    }

    /**
     * A rejected dialog calls neither callback.
     */
    @Override
    public void onRejected() {
    }
}
