package com.ur.polyscope.filemanager;

import java.io.File;

/**
 * What the file screen shows: its title, where it starts, whether the user may leave that folder,
 * and the filters offered (the last one is selected at first).
 */
public class FileManagerConfiguration {

    public enum Access {
        /**
         * Only the starting folder and the folders below it.
         */
        RESTRICTED,
        UNRESTRICTED
    }

    private final String dialogTitle;
    private final Access access;
    private final File startDirectory;
    private final URFileFilter[] fileFilters;

    public FileManagerConfiguration(String dialogTitle, Access access, File startDirectory, URFileFilter[] fileFilters) {
        this.dialogTitle = dialogTitle;
        this.access = access;
        this.startDirectory = startDirectory;
        this.fileFilters = fileFilters;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public Access getAccess() {
        return access;
    }

    public File getStartDirectory() {
        return startDirectory;
    }

    public URFileFilter[] getFileFilters() {
        return fileFilters;
    }
}
