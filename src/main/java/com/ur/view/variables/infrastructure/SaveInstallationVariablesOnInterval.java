/*
 * Timer task that saves the current installation's variables only when they are marked modified.
 * Persistence clears that mark only after a successful write, so a failed save is retried on the
 * next run.
 */
package com.ur.view.variables.infrastructure;

import com.ur.view.variables.domain.InstallationVariables;

import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;

import java.util.TimerTask;

import javax.inject.Inject;

public final class SaveInstallationVariablesOnInterval extends TimerTask {
	private final InstallationVariableFilePersistence persistence;
	private final RobotInstallationLookupService lookupService;
	
	@Inject
	public SaveInstallationVariablesOnInterval(InstallationVariableFilePersistence persistence, RobotInstallationLookupService lookupService) {
		this.persistence = persistence;
		this.lookupService = lookupService;
	}
	
	@Override
	public void run() {
		RobotInstallation installation = lookupService.getInstallation();
		// Before any installation is set there is nothing to save.
		if (installation == null) return;
		if (installation.getComponent(InstallationVariables.class).isModified()) {
			persistence.save(installation);
		}
	}
}
