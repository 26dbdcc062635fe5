/*
 * Pushes an installation's smooth-transition hardness to the controller when postLoad is called.
 * It looks up the installation's SmoothTransitionSettings component and passes it, with the
 * injected sender, to SmoothTransitionSendToController.
 */
package com.ur.view.polyscope.persistence.installation.smoothtransition;

import com.ur.polyscope.controllerinterface.SendToController;
import com.ur.view.domain.installation.PostSetInstallation;

import gui.installation.RobotInstallation;

import javax.inject.Inject;

public class SmoothTransitionSendToControllerOnPostSetInstallation
        implements PostSetInstallation {
    private final SendToController sendToController;

    @Inject
    public SmoothTransitionSendToControllerOnPostSetInstallation(
            SendToController sendToController) {
        this.sendToController = sendToController;
    }

    @Override
    public void postLoad(RobotInstallation newInstallation) {
        SmoothTransitionSendToController.sendToController(
                sendToController,
                newInstallation.getComponent(SmoothTransitionSettings.class));
    }
}
