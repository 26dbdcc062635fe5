/*
 * Shows a titled message dialog naming the program and its version. The text is the window title
 * from the language pack, a space, then the version from the version site, both read each time the
 * action fires.
 */
package com.ur.view.action;

import com.ur.polyscope.version.VersionSite;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;

import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.event.ActionEvent;

import javax.inject.Inject;

/**
 * Shows the program's name and version.
 */
public class ShowAboutDialogAction extends AbstractActionDefinition {
    private final VersionSite versionSite;

    @Inject
    public ShowAboutDialogAction(VersionSite versionSite) {
        this.versionSite = versionSite;
        putValue(NAME, LanguagePack.getText("About"));
        putValue(SMALL_ICON, ImageResource.aboutWhite());
        putValue("InternalName", "about." + ShowAboutDialogAction.class.getSimpleName());
        // Marked as a secondary function, unlike the edit and history actions, which are marked as
        // toolbar functions.
        putValue("Function", Function.SECONDARY);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        URDialogCreator.showTitledMessageDialog(LanguagePack.getText("About"),
                LanguagePack.getTextResource().guiMainWindowTitle() + " " + versionSite.getUrSoftwareVersion());
    }
}
