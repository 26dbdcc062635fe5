package com.ur.view.installation.filemanager;

import com.ur.disk.Directories;
import com.ur.polyscope.filemanager.FileManagerConfiguration;
import com.ur.polyscope.filemanager.URFileFilter;

/**
 * The file screen for installations: it starts in the programs folder, where installations are
 * kept beside their programs, and shows installation files.
 */
public class RobotInstallationFileManagerConfiguration extends FileManagerConfiguration {

    public RobotInstallationFileManagerConfiguration(String dialogTitle) {
        super(dialogTitle, Access.UNRESTRICTED, Directories.programs(), new URFileFilter[] {new InstallationFileFilter()});
    }

    static class InstallationFileFilter extends URFileFilter {
        @Override
        public String getDescription() {
            return "Installation files (*.installation)";
        }

        @Override
        public String getFileExtension() {
            return "installation";
        }
    }
}
