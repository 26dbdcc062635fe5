package com.ur.view.variables.infrastructure;

import gui.installation.RobotInstallationLookupService;

import javax.inject.Inject;

/**
 * Class that adds a shutdown hook to make sure InstallationVariables are saved
 * when the application shuts down.
 */
public class SaveInstallationVariablesOnShutdown {

	@Inject
	public SaveInstallationVariablesOnShutdown(final InstallationVariableFilePersistence persistence, final RobotInstallationLookupService installationLookup) {
		// The hook runs on its own thread at JVM shutdown. A null installation is then ignored by
		// save.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				persistence.save(installationLookup.getInstallation());
			}
		});
	}
	
}
