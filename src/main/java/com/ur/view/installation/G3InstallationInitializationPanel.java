package com.ur.view.installation;

import javax.inject.Inject;

/**
 * The footer of the G3 screens: installation file, payload and 3D view state.
 */
@SuppressWarnings("serial")
public class G3InstallationInitializationPanel extends InstallationInitializationFooter {

    @Inject
    public G3InstallationInitializationPanel(InstallationInitializationPresenter presenter) {
        super(presenter);
        add(installationLabel);
        add(payloadLabel);
        add(view3DLabel);
    }
}
