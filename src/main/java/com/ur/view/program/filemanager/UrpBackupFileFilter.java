package com.ur.view.program.filemanager;

import com.ur.polyscope.filemanager.URFileFilter;

import gui.tools.LanguagePack;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The backups a save leaves of a program file: NAME.old0 (the newest) to NAME.old9.
 */
public class UrpBackupFileFilter extends URFileFilter {

    private static final Pattern BACKUP = Pattern.compile(".*\\.old\\d+");

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || BACKUP.matcher(file.getName()).matches();
    }

    @Override
    public String getDescription() {
        return LanguagePack.getText("urpBackupFileFilter");
    }

    @Override
    public String getFileExtension() {
        return "old0";
    }
}
