package com.ur.swing.dialog;

/**
 * Order in the dialog queue: a waiting dialog of higher priority is shown before lower ones.
 */
public enum DialogPriority {
    LOW,
    NORMAL,
    HIGH
}
