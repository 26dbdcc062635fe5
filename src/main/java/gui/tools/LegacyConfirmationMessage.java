package gui.tools;

import com.ur.swing.dialog.ConfirmationMessage;

/**
 * A confirmation for the blocking dialogs. Without a cancel label the dialog shows the common
 * Cancel text.
 */
public class LegacyConfirmationMessage extends ConfirmationMessage {

    public LegacyConfirmationMessage(String title, String message, String action) {
        this(title, message, action, null);
    }

    public LegacyConfirmationMessage(String title, String message, String action, String cancelAction) {
        super(title, message, action, cancelAction);
    }
}
