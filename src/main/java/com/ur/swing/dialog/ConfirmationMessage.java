package com.ur.swing.dialog;

/**
 * A question with the labels of its confirming and its cancelling button.
 */
public class ConfirmationMessage extends DialogMessage {
    private final String action;
    private final String cancelAction;

    public ConfirmationMessage(String title, String message, String action, String cancelAction) {
        super(title, message);
        this.action = action;
        this.cancelAction = cancelAction;
    }

    public String getAction() {
        return action;
    }

    public String getCancelAction() {
        return cancelAction;
    }
}
