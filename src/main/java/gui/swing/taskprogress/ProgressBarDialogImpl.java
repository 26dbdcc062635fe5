/*
 * Builds a modal dialog with a progress bar on each open and shows it, so the caller waits until
 * close disposes it. Progress and close requests from other threads are posted to the event
 * thread, so the fields are only touched there. Open saves the dialog and bar already in use and
 * restores them once its own dialog is gone, so opens can nest and close ends the innermost one.
 */
package gui.swing.taskprogress;

import com.ur.swing.JFrameUtils;
import com.ur.swing.SwingUtil;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressBarDialogImpl implements ProgressBarDialog {
    public static final String DIALOG_NAME = "progressBarDialog";
    public static final String PROGRESS_BAR = "progressBar." + DIALOG_NAME;
    public static final String CANCEL_BUTTON = "cancel." + DIALOG_NAME;

    private final Provider<JDialog> dialogProvider;
    private JDialog dialog;
    private JProgressBar progressBar;
    /**
     * Last values posted by setProgress; they are kept with no dialog open, so the next open
     * starts from them.
     */
    private int progress;
    private int maxProgress;

    @Inject
    public ProgressBarDialogImpl(Provider<JDialog> dialogProvider) {
        this.dialogProvider = dialogProvider;
    }

    @Override
    public void open(String title, final Runnable onCancel) {
        final JDialog shown = dialogProvider.get();
        shown.setModal(true);
        shown.setTitle(title);
        shown.setName(DIALOG_NAME);
        // The window's own close control does nothing; only close ends the dialog.
        shown.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        final JProgressBar previousProgressBar = progressBar;
        progressBar = new JProgressBar();
        progressBar.setName(PROGRESS_BAR);
        progressBar.setPreferredSize(new Dimension(400, 30));
        // Applies the stored progress to the new bar, such as values set before this open.
        showProgress();
        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(progressBar, BorderLayout.CENTER);
        if (onCancel != null) {
            final JButton cancelButton = new JButton(LanguagePack.getTextResource().Cancel());
            cancelButton.setName(CANCEL_BUTTON);
            // The button disables itself, so onCancel runs at most once per dialog.
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The dialog stays until the work has seen the cancel and ended.
                    cancelButton.setEnabled(false);
                    onCancel.run();
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(cancelButton);
            content.add(buttons, BorderLayout.SOUTH);
        }
        shown.getContentPane().add(JFrameUtils.createDialogContent(title, content));
        shown.pack();
        shown.setAlwaysOnTop(true);
        JFrameUtils.moveToCenter(shown, 0, false);
        shown.setResizable(false);
        // Swapped in before setVisible, because a modal setVisible returns only once the dialog is
        // disposed, and close disposes whatever dialog holds at that moment.
        final JDialog previous = dialog;
        dialog = shown;
        shown.setVisible(true);
        // Restores the outer dialog and bar, if any, so a nested open leaves the outer one usable.
        dialog = previous;
        progressBar = previousProgressBar;
    }

    @Override
    public void setProgress(final int progress, final int maxProgress) {
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                ProgressBarDialogImpl.this.progress = progress;
                ProgressBarDialogImpl.this.maxProgress = maxProgress;
                showProgress();
            }
        });
    }

    @Override
    public void close() {
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Null when no dialog is open or it was already closed, so extra close calls do
                // nothing.
                if (dialog != null) {
                    dialog.dispose();
                    dialog = null;
                }
            }
        });
    }

    private void showProgress() {
        if (progressBar == null) {
            return;
        }
        // A maximum of 0 or below shows an indeterminate bar and leaves value and maximum as they
        // were; otherwise the value is capped, e.g. progress 12 of 10 shows 10.
        progressBar.setIndeterminate(maxProgress <= 0);
        if (maxProgress > 0) {
            progressBar.setMaximum(maxProgress);
            progressBar.setValue(Math.min(progress, maxProgress));
        }
    }
}
