package com.ur.polyscope.filemanager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A filter of the file screen: folders and the files with its extension.
 */
public abstract class URFileFilter extends FileFilter {

    /**
     * The extension without the leading dot.
     */
    public abstract String getFileExtension();

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith("." + getFileExtension().toLowerCase());
    }
}
