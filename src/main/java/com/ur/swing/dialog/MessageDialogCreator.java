/*
 * Declares showing a typed message dialog with an OK listener, or a panel dialog that takes no
 * listener.
 */
package com.ur.swing.dialog;

public interface MessageDialogCreator {

    void showMessageDialog(DialogMessage dialogMessage, MessageDialogType messageType, OkDialogListener okDialogListener);

    void showNonBlockingDialog(DialogMessage dialogMessage, URDialogPanel panel);
}
