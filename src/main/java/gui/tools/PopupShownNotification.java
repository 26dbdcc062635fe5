package gui.tools;

import com.ur.swing.dialog.URDialogType;
import com.ur.util.event.NotificationStrategy;

/**
 * Tells the URDialogShownListeners that the dialog of the given listener is being shown.
 */
public class PopupShownNotification implements NotificationStrategy<URDialogShownListener> {
    private final URDialogType dialogType;

    public PopupShownNotification(URDialogCreator.PopupShowingListener source, URDialogType dialogType) {
        this.dialogType = dialogType;
    }

    @Override
    public void notify(URDialogShownListener listener) {
        listener.dialogShown(dialogType);
    }
}
