package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;

/**
 * A message shown while a program runs: the program is stopped only on the stop button, every
 * other way of closing continues it.
 */
public abstract class ContinueStopProgramDialogListener implements DialogButtonListener {

    public abstract void onContinueClicked();

    public abstract void onStopProgramClicked();

    @Override
    public void onButtonClicked(DialogReturnValue returnValue) {
        if (returnValue == DialogReturnValue.STOP_PROGRAM) {
            onStopProgramClicked();
        } else {
            onContinueClicked();
        }
    }

    @Override
    public void onRejected() {
    }
}
