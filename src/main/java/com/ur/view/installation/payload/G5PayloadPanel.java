package com.ur.view.installation.payload;

import com.ur.view.installation.InstallationInitializationFooter;
import com.ur.view.installation.InstallationInitializationPresenter;

import javax.inject.Inject;

/**
 * The footer of the G5 screens: the payload of the installation against the robot's, then the
 * installation file.
 */
@SuppressWarnings("serial")
public class G5PayloadPanel extends InstallationInitializationFooter {

    @Inject
    public G5PayloadPanel(InstallationInitializationPresenter presenter) {
        super(presenter);
        add(payloadLabel);
        add(installationLabel);
    }
}
