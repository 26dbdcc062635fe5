package gui.swing.taskprogress;

/**
 * A modal dialog with a title, a progress bar and, for work that can be cancelled, a cancel
 * button.
 */
public interface ProgressBarDialog {

    /**
     * Shows the dialog and returns when it is closed; called on the event thread.
     *
     * @param onCancel run when the cancel button is pressed; null shows no cancel button
     */
    void open(String title, Runnable onCancel);

    /**
     * A maximum of 0 shows an indeterminate bar. Called from any thread.
     */
    void setProgress(int progress, int maxProgress);

    /**
     * Closes the dialog that is open when the event thread gets to this; called from any thread.
     */
    void close();
}
