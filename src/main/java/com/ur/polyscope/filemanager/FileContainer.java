package com.ur.polyscope.filemanager;

import java.io.File;

/**
 * Carries a file to and from the file screen: the file to preselect, and afterwards the file the
 * user chose (null when the user cancelled).
 */
public class FileContainer {

    public enum Action {
        Open, SaveAs
    }

    private File file;
    private Action action = Action.Open;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean hasFileSelected() {
        return file != null;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
