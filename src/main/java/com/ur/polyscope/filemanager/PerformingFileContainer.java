package com.ur.polyscope.filemanager;

/**
 * A file container that does its work itself once the user has chosen the file.
 */
public class PerformingFileContainer extends FileContainer {

    /**
     * @return true when the work was done; the plain container has none to do
     */
    public boolean perform() {
        return false;
    }
}
