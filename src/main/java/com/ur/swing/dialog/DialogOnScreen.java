package com.ur.swing.dialog;

/**
 * Tells whether a dialog is currently shown.
 */
public interface DialogOnScreen {

    boolean isShowingADialog();
}
