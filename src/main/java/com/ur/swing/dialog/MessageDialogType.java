/*
 * The three kinds of plain message dialog: message, warning and error.
 */
package com.ur.swing.dialog;

public enum MessageDialogType {
    MESSAGE,
    WARNING,
    ERROR
}
