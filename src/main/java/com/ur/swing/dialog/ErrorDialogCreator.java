/*
 * Declares showing an error, either in the standard form with an OK listener or inside a panel the
 * caller supplies.
 */
package com.ur.swing.dialog;

public interface ErrorDialogCreator {

    void showErrorDialog(ErrorMessage errorMessage, OkDialogListener okDialogListener);

    void showErrorMessageWithCustomPanel(DialogMessage errorMessage, URDialogPanel panel, DialogButtonListener listener);
}
