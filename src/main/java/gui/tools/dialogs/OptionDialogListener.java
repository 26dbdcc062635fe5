/*
 * Turns a dialog result into one of three callbacks: OPTION_1 and OPTION_2 call their own methods,
 * and any other returned value calls onCancelClicked.
 */
package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * Option 1, option 2, or cancel for every other way of closing the dialog.
 */
public abstract class OptionDialogListener implements DialogButtonListener {

    public abstract void onOption1Clicked();

    public abstract void onOption2Clicked();

    public abstract void onCancelClicked();

    @Override
    public void onButtonClicked(DialogReturnValue returnValue) {
        // Checked by identity, which works for enum constants; CANCEL, CLOSE and the rest fall to
        // the last branch.
        if (returnValue == DialogReturnValue.OPTION_1) {
            onOption1Clicked();
        } else if (returnValue == DialogReturnValue.OPTION_2) {
            onOption2Clicked();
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
