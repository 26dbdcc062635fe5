package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * Told when a dialog that can only be closed, e.g. the exception dialog, has been closed.
 */
public abstract class CloseDialogListener implements DialogButtonListener {

    public abstract void onCloseClicked();

    @Override
    public void onButtonClicked(DialogReturnValue returnValue) {
        onCloseClicked();
    }

    @Override
    public void onRejected() {
    }
}
