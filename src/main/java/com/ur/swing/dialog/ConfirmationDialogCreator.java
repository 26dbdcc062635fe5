/*
 * Declares showing a confirmation message with a listener for its buttons.
 */
package com.ur.swing.dialog;

public interface ConfirmationDialogCreator {

    void showConfirmationDialog(ConfirmationMessage message, ConfirmationDialogListener listener);
}
