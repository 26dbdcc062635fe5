package gui.tools.dialogs;

import com.ur.resources.ImageResource;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogType;

import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;

/**
 * A question confirmed with the action button (OK) or turned down with the cancel button
 * (CANCEL). Without a cancel label it is an information with only the action button.
 */
public class ConfirmMessageDialogPanel extends ButtonDialogPanel {

    /**
     * An information: the action button acknowledges it.
     */
    public ConfirmMessageDialogPanel(String message, String action) {
        super(URDialogType.INFORMATION);
        setIcon(ImageResource.metalInfo());
        addText(message);
        addButton(action == null ? LanguagePack.getTextResource().OK() : action, "ok", DialogReturnValue.OK);
    }

    /**
     * A null cancel label shows the common Cancel text.
     */
    public ConfirmMessageDialogPanel(String message, String action, String cancelAction) {
        super(URDialogType.CONFIRMATION);
        setIcon(ImageResource.metalQuestion());
        addText(message);
        addButton(action == null ? LanguagePack.getTextResource().OK() : action, "ok", DialogReturnValue.OK);
        addButton(cancelAction == null ? LanguagePack.getTextResource().Cancel() : cancelAction, "cancel", DialogReturnValue.CANCEL);
    }

    /**
     * The robot is not ready: OK takes the user to the initialization screen (the message's action
     * names it), Cancel stays.
     */
    public static ConfirmMessageDialogPanel createShowInitializationScreenDialog(LegacyConfirmationMessage message) {
        String cancel = message.getCancelAction() == null ? LanguagePack.getTextResource().NotNow() : message.getCancelAction();
        ConfirmMessageDialogPanel panel = new ConfirmMessageDialogPanel(message.getMessage(), message.getAction(), cancel);
        panel.setIcon(ImageResource.metalWarning());
        return panel;
    }
}
