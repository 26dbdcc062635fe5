package com.ur.polyscope.filemanager;

import com.ur.disk.Directories;

import java.io.File;

/**
 * Resolves a file name given from outside (for example over the dashboard server).
 */
public class FileFromDirectory {

    /**
     * A relative name is taken under the programs folder; an absolute one as it is.
     */
    public File programs(String fileName) {
        File file = new File(fileName);
        return file.isAbsolute() ? file : new File(Directories.programs(), fileName);
    }
}
