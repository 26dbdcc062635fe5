package com.ur.swing.dialog;

/**
 * The kind of dialog a panel makes; its name becomes the dialog window's component name.
 */
public enum URDialogType {
    MESSAGE("messageDialog"),
    WARNING("warningDialog"),
    ERROR("errorDialog"),
    INFORMATION("informationDialog"),
    CONFIRMATION("confirmationDialog"),
    OPTION("optionDialog"),
    MULTI_PANE("multiPaneDialog"),
    EXCEPTION("exceptionDialog"),
    SCRIPT_ERROR("scriptErrorDialog"),
    SAVE_PROGRAM_CHANGES("saveProgramChangesDialog"),
    SAFETY_MODE("safetyModeDialog"),
    CUSTOM("customDialog");

    private final String dialogName;

    URDialogType(String dialogName) {
        this.dialogName = dialogName;
    }

    public String getDialogName() {
        return dialogName;
    }
}
