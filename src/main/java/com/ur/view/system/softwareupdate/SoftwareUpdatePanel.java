/*
 * Search and every `enter` rebuild the list model with the sorted *.urup files found directly in
 * the updates folder under the home directory. Update needs a selected file, asks for confirmation
 * through the injected dialog creator, and on OK runs the "update-software" system script with the
 * file's absolute path. The outcome is written to the form's message area. The boolean passed with
 * each message is true for the choose-a-file and failure messages and false otherwise.
 */
package com.ur.view.system.softwareupdate;

import com.ur.domain.Settings;
import com.ur.i18n.TextResource;
import com.ur.swing.CardPanel;
import com.ur.swing.dialog.ConfirmationDialogCreator;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.view.system.SystemScript;

import gui.main.setup.SetupForm;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import javax.inject.Inject;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Updates the robot software from an update file (*.urup) in the updates folder: the user picks
 * one, confirms, and the system script installs it.
 */
public class SoftwareUpdatePanel extends CardPanel {

    /**
     * Names set with setName on the list and buttons, and handed to SetupForm for its message
     * area.
     */
    public static final String UPDATES = "updates." + SoftwareUpdatePanel.class.getSimpleName();
    public static final String SEARCH = "search." + SoftwareUpdatePanel.class.getSimpleName();
    public static final String UPDATE = "update." + SoftwareUpdatePanel.class.getSimpleName();
    public static final String MESSAGE = "message." + SoftwareUpdatePanel.class.getSimpleName();

    private final ConfirmationDialogCreator confirmationDialogCreator;
    private final TextResource textResource;
    /**
     * Backs `updateList`; each search clears and refills it, so any selection is lost.
     */
    private final DefaultListModel<File> updates = new DefaultListModel<File>();
    private final JList<File> updateList = new JList<File>(updates);
    private final SetupForm form;

    @Inject
    public SoftwareUpdatePanel(ConfirmationDialogCreator confirmationDialogCreator, TextResource textResource) {
        this.confirmationDialogCreator = confirmationDialogCreator;
        this.textResource = textResource;
        form = new SetupForm(textResource.updateRobot(), MESSAGE);
        updateList.setName(UPDATES);
        JScrollPane scroll = new JScrollPane(updateList);
        scroll.setPreferredSize(new Dimension(400, 150));
        form.addRow(LanguagePack.getText("Update_files"), scroll);
        JButton search = new JButton(LanguagePack.getText("Update_search"));
        search.setName(SEARCH);
        search.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                search();
            }
        });
        JButton update = new JButton(textResource.confirmUpdateAction());
        update.setName(UPDATE);
        update.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                update();
            }
        });
        form.addButton(search);
        form.addButton(update);
        add(form, BorderLayout.CENTER);
    }

    /**
     * Rebuilt from the home directory in Settings on each call, so the shown folder and the
     * searched folder always agree.
     */
    static File getUpdateDirectory() {
        return new File(Settings.getHomeDir(), "updates");
    }

    @Override
    public void enter(Object argument) {
        search();
    }

    private void search() {
        // Cleared first, so a missing folder or no matches leaves an empty list rather than old
        // entries.
        updates.clear();
        // listFiles returns null when the folder is missing or can't be read. The filter keeps
        // only regular files whose name ends in ".urup", case-sensitively, and does not look into
        // subfolders.
        File[] found = getUpdateDirectory().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(".urup");
            }
        });
        if (found != null) {
            // File ordering compares pathnames; all files share one folder, so this orders them by
            // file name.
            Arrays.sort(found);
            for (File each : found) {
                updates.addElement(each);
            }
        }
        // When nothing is found, the message names the folder that was searched; otherwise the
        // empty string clears an earlier message.
        form.showMessage(found == null || found.length == 0 ? LanguagePack.getText("Update_none_found") + " " + getUpdateDirectory() : "", false);
    }

    private void update() {
        // Final so the confirmation listener installs the file selected when Update was pressed.
        final File selected = updateList.getSelectedValue();
        if (selected == null) {
            form.showMessage(LanguagePack.getText("Update_choose_file"), true);
            return;
        }
        confirmationDialogCreator.showConfirmationDialog(new ConfirmationMessage(textResource.confirmUpdateTitle(),
                textResource.confirmUpdateExplanation(), textResource.confirmUpdateAction(), textResource.Cancel()),
                new ConfirmationDialogListener() {
                    @Override
                    public void onOkClicked() {
                        // Runs on the dialog's OK callback and waits for the script's result.
                        // Success is reported to the user as "started".
                        boolean started = SystemScript.run("update-software", selected.getAbsolutePath()).succeeded;
                        form.showMessage(LanguagePack.getText(started ? "Update_started" : "System_request_failed"), !started);
                    }

                    // Cancel leaves the list and the message as they were.
                    @Override
                    public void onCancelClicked() {
                    }
                });
    }
}
