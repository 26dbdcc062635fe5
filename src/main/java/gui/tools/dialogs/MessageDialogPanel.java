/*
 * Builds a message dialog whose type picks both the dialog type and the icon. WARNING and ERROR
 * get their own dialog type and icon, and any other type gets the message dialog type and info
 * icon. The public constructors either funnel into one private constructor that adds the message,
 * an optional suggestion and the OK and Stop program buttons as flagged, or add two
 * caller-labelled buttons. setOKButtonText only affects dialogs built with an OK button.
 */
package gui.tools.dialogs;

import com.ur.resources.ImageResource;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.URDialogType;

import gui.tools.LanguagePack;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A message with the icon of its type, and either an OK button, a Continue/Stop program pair or
 * two buttons of the caller's own (LEFT_BUTTON, RIGHT_BUTTON).
 */
public class MessageDialogPanel extends ButtonDialogPanel {
    /**
     * Set only when the private constructor adds the OK button, so it stays null for the
     * two-button constructor and when showOkButton is false.
     */
    private JButton okButton;

    public MessageDialogPanel(String message, MessageDialogType messageType) {
        this(message, null, messageType);
    }

    /**
     * Shows the message and suggestion with only an OK button and no Stop program button.
     */
    public MessageDialogPanel(String message, String suggestion, MessageDialogType messageType) {
        this(message, suggestion, messageType, true, false);
    }

    public MessageDialogPanel(String message, MessageDialogType messageType, boolean showOkButton, boolean showStopProgramButton) {
        this(message, null, messageType, showOkButton, showStopProgramButton);
    }

    /**
     * The left button closes with LEFT_BUTTON and the right one with RIGHT_BUTTON; no suggestion
     * line is added.
     */
    public MessageDialogPanel(MessageDialogType messageType, String message, String leftButtonText, String rightButtonText) {
        super(dialogTypeOf(messageType));
        setIcon(iconOf(messageType));
        addText(message);
        addButton(leftButtonText, "left", DialogReturnValue.LEFT_BUTTON);
        addButton(rightButtonText, "right", DialogReturnValue.RIGHT_BUTTON);
    }

    private MessageDialogPanel(String message, String suggestion, MessageDialogType messageType, boolean showOkButton,
            boolean showStopProgramButton) {
        super(dialogTypeOf(messageType));
        setIcon(iconOf(messageType));
        addText(message);
        // Passed even when null, which is what the constructors without a suggestion give.
        addText(suggestion);
        if (showOkButton) {
            okButton = addButton(LanguagePack.getTextResource().OK(), "ok", DialogReturnValue.OK);
        }
        if (showStopProgramButton) {
            addButton(LanguagePack.getText("stopProgram"), "stopProgram", DialogReturnValue.STOP_PROGRAM);
        }
    }

    public void setOKButtonText(String text) {
        // Does nothing when the dialog has no OK button.
        if (okButton != null) {
            okButton.setText(text);
        }
    }

    /**
     * A null type throws NullPointerException at the switch, as switching on a null enum does in
     * Java.
     */
    private static URDialogType dialogTypeOf(MessageDialogType messageType) {
        switch (messageType) {
        case WARNING:
            return URDialogType.WARNING;
        case ERROR:
            return URDialogType.ERROR;
        default:
            return URDialogType.MESSAGE;
        }
    }

    /**
     * Package-private and follows the same cases as dialogTypeOf, so a type's icon always matches
     * its dialog type.
     */
    static Icon iconOf(MessageDialogType messageType) {
        switch (messageType) {
        case WARNING:
            return ImageResource.metalWarning();
        case ERROR:
            return ImageResource.metalError();
        default:
            return ImageResource.metalInfo();
        }
    }
}
