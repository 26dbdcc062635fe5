/*
 * Answers DialogOnScreen by asking URDialogCreator's static state whether a dialog is showing.
 */
package gui.tools;

import com.ur.swing.dialog.DialogOnScreen;

public class DialogOnScreenImpl implements DialogOnScreen {

    @Override
    public boolean isShowingADialog() {
        return URDialogCreator.isShowingADialog();
    }
}
