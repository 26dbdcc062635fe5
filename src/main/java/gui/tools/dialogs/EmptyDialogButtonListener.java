package gui.tools.dialogs;

import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.util.logging.Log;

/**
 * For dialogs whose result nobody waits for: the answer is only logged.
 */
public class EmptyDialogButtonListener implements DialogButtonListener {

    @Override
    public void onButtonClicked(DialogReturnValue returnValue) {
        Log.trace("Dialog closed with " + returnValue);
    }

    @Override
    public void onRejected() {
        Log.trace("Dialog rejected");
    }
}
