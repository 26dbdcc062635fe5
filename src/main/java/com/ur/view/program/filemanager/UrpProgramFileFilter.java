/*
 * Gives program files a translated description and the "urp" extension; which files it accepts is
 * left to URFileFilter.
 */
package com.ur.view.program.filemanager;

import com.ur.polyscope.filemanager.URFileFilter;

import gui.tools.LanguagePack;

/**
 * Program files.
 */
public class UrpProgramFileFilter extends URFileFilter {

    @Override
    public String getDescription() {
        return LanguagePack.getText("urpProgramFileFilter");
    }

    @Override
    public String getFileExtension() {
        return "urp";
    }
}
