package com.ur.swing.dialog;

/**
 * The button a dialog was closed with.
 */
public enum DialogReturnValue {
    OK,
    CANCEL,
    CLOSE,
    YES,
    NO,
    OPTION_1,
    OPTION_2,
    LEFT_BUTTON,
    RIGHT_BUTTON,
    STOP_PROGRAM
}
