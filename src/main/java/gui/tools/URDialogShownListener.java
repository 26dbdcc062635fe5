package gui.tools;

import com.ur.swing.dialog.URDialogType;

/**
 * Told when a queued dialog is shown and when it is closed.
 */
public interface URDialogShownListener {

    void dialogShown(URDialogType dialogType);

    void dialogClosed(URDialogType dialogType);
}
