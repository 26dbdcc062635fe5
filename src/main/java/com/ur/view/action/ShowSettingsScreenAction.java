/*
 * Switches the current flip manager to the setup panel when fired. As an interceptable action, it
 * can have an interceptor take the event first, such as the one the privilege decorator sets. The
 * annotation registers the class as an extension point under the given name.
 */
package com.ur.view.action;

import com.ur.polyscope.settings.SetupPanel;
import com.ur.resources.ImageResource;
import com.ur.swing.FlipManager;
import com.ur.swing.FlipManagerProvider;
import com.ur.swing.InterceptableAction;
import com.ur.swing.extensible.ExtensionPoint;

import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;

import javax.inject.Inject;

/**
 * Shows the settings screen in the screen area in use.
 */
@ExtensionPoint(value = "ShowSettingsScreenAction")
public class ShowSettingsScreenAction extends InterceptableAction.Default {
    private final FlipManagerProvider flipManagerProvider;

    @Inject
    public ShowSettingsScreenAction(FlipManagerProvider flipManagerProvider) {
        this.flipManagerProvider = flipManagerProvider;
        putValue(NAME, LanguagePack.getText("Settings"));
        putValue(SMALL_ICON, ImageResource.settingsWhite());
        putValue("InternalName", "settings." + ShowSettingsScreenAction.class.getSimpleName());
        putValue("HelpId", "gui:setupscreen");
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        getFlipManager().switchTo(SetupPanel.class);
    }

    @Override
    public FlipManager getFlipManager() {
        // The flip manager is read from the provider on every call, so the switch happens in
        // whichever screen area the provider gives at that moment.
        return flipManagerProvider.get();
    }
}
