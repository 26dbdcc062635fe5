/*
 * Builds the file manager setup for robot programs: the programs directory with the backup and
 * program filters. Access depends on the program mode when a mode holder is given.
 */
package com.ur.view.program.filemanager;

import com.ur.disk.Directories;
import com.ur.lang.EqualsUtil;
import com.ur.polyscope.filemanager.FileManagerConfiguration;
import com.ur.polyscope.filemanager.URFileFilter;

import gui.polyscope.ProgramModeHolder;

public class ProgramFileManagerConfiguration extends FileManagerConfiguration {
    public ProgramFileManagerConfiguration(String dialogTitle, ProgramModeHolder programModeHolder) {
        // Access is UNRESTRICTED only in Calibration or Editable mode, and RESTRICTED in any other
        // mode. The one-argument constructor below skips this check and is always unrestricted.
        super(dialogTitle,
                EqualsUtil.equalsOneOf(programModeHolder.getMode(), new ProgramModeHolder.ProgramMode[]{ProgramModeHolder.ProgramMode.Calibration, ProgramModeHolder.ProgramMode.Editable}) ? Access.UNRESTRICTED : Access.RESTRICTED,
                Directories.programs(),
                new URFileFilter[]{new UrpBackupFileFilter(), new UrpProgramFileFilter()});
    }

    public ProgramFileManagerConfiguration(String dialogTitle) {
        super(dialogTitle,
                Access.UNRESTRICTED,
                Directories.programs(),
                new URFileFilter[]{new UrpBackupFileFilter(), new UrpProgramFileFilter()});
    }
}
