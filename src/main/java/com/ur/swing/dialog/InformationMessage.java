package com.ur.swing.dialog;

/**
 * An information text with the label of the button that acknowledges it.
 */
public class InformationMessage extends DialogMessage {
    private final String action;

    public InformationMessage(String title, String message, String action) {
        super(title, message);
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
