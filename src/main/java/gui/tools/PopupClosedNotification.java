package gui.tools;

import com.ur.util.event.NotificationStrategy;

/**
 * Tells the URDialogShownListeners that the dialog of the given listener has closed.
 */
public class PopupClosedNotification implements NotificationStrategy<URDialogShownListener> {
    private final URDialogCreator.PopupShowingListener source;

    public PopupClosedNotification(URDialogCreator.PopupShowingListener source) {
        this.source = source;
    }

    @Override
    public void notify(URDialogShownListener listener) {
        listener.dialogClosed(source.dialogType);
    }
}
