/*
 * Before a new installation is set, saves the outgoing installation's variables. When the new
 * installation has the same directory and file name, the old InstallationVariables component is
 * handed over, so its in-memory variables carry over.
 */
package com.ur.view.variables.infrastructure;

import com.ur.view.domain.installation.PreSetInstallation;
import com.ur.view.variables.domain.InstallationVariables;

import gui.installation.RobotInstallation;

import javax.inject.Inject;

public class SaveInstallationVariablesForOldInstallation implements PreSetInstallation {
	private final InstallationVariableFilePersistence persistence;
	@Inject
	public SaveInstallationVariablesForOldInstallation(InstallationVariableFilePersistence persistence) {
		this.persistence = persistence;
	}
	@Override
	public void preLoad(RobotInstallation oldInstallation, RobotInstallation newInstallation) {
		// With no previous installation there is nothing to save or hand over.
		if (oldInstallation == null) return;
		persistence.save(oldInstallation);
		if (isSameInstallation(oldInstallation, newInstallation)) {
			newInstallation.setComponent(oldInstallation.getComponent(InstallationVariables.class));
		}
	}
	private boolean isSameInstallation(RobotInstallation oldInstallation, RobotInstallation newInstallation) {
		// Two installations count as the same when both directory and file name are equal, not by
		// object identity.
		if (oldInstallation.getDirectory().equals(newInstallation.getDirectory()) ) {
			if (oldInstallation.getFileName().equals(newInstallation.getFileName())) {
				return true;
			}
		}
		return false;
	}
	
}
