/*
 * Shows an option message with its own icon and three buttons, all labelled from the message, so
 * it pairs with OptionDialogListener's three callbacks.
 */
package gui.tools.dialogs;

import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogType;

import gui.tools.OptionMessage;

/**
 * A question with two options (OPTION_1, OPTION_2) and a cancel button (CANCEL).
 */
public class OptionMessageDialogPanel extends ButtonDialogPanel {

    public OptionMessageDialogPanel(OptionMessage optionMessage) {
        super(URDialogType.OPTION);
        setIcon(optionMessage.getIcon());
        addText(optionMessage.getMessage());
        // Buttons appear in this order: option 1, option 2, then cancel.
        addButton(optionMessage.getOption1Text(), "option1", DialogReturnValue.OPTION_1);
        addButton(optionMessage.getOption2Text(), "option2", DialogReturnValue.OPTION_2);
        addButton(optionMessage.getCancelText(), "cancel", DialogReturnValue.CANCEL);
    }
}
