/*
 * Reads and writes an installation's variables as a properties file named after the installation
 * with a ".variables" suffix. Loading fills the installation's InstallationVariables component
 * from that file, or from an empty set when the file is absent, and clears the component when
 * reading fails. Saving stores each variable as a name/value property and clears the modified
 * state only when the file was written. When the target directory is missing, an error dialog is
 * shown once and later saves are skipped. A USB-inserted listener shares this suppression flag and
 * lifts it.
 */
package com.ur.view.variables.infrastructure;

import com.ur.polyscope.filemanager.UsbStateListener;
import com.ur.util.event.EventManager;
import com.ur.util.logging.Log;
import com.ur.util.persist.FileUtils;
import com.ur.view.polyscope.persistence.installation.PersistDelegator;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;

import gui.installation.RobotInstallation;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

import javax.inject.Inject;

/**
 * File persistence for installation variables
 * - saves installation variables to file like: <installationName>.variables
 * - loads installation variables from file like: <installationName>.variables
 * - ignores save requests until external device is plugged in
 */
public class InstallationVariableFilePersistence implements PersistDelegator {
	private final URFileUtils.Facade fileUtils;
	/**
	 * Set when a save finds the directory missing. While it is set, saves do nothing unless the
	 * directory exists again. A successful write or a USB insertion clears it.
	 */
	private boolean ignoreSaveUntilExternalDeviceIsAdded;
	
	@Inject
	public InstallationVariableFilePersistence(EventManager eventManager, URFileUtils.Facade fileUtils) {
		this.fileUtils = fileUtils;

		// A USB insertion turns saving back on, so the next save retries and shows the dialog
		// again if the directory is still missing.
		eventManager.addStrongListener(UsbStateListener.class, new UsbStateListener.Template() {
			@Override
			public void usbInserted() {
				ignoreSaveUntilExternalDeviceIsAdded = false;
			}
		});
	}
	
	@Override
	public void load(File installationFile, RobotInstallation installation) {
		// The load path comes from the installation file's path, while save uses
		// installation.getDirectory(); both must name the same directory for a saved file to be
		// found again.
		String location = FileUtils.getPath(installationFile) + File.separator + installation.getFileName() + ".variables";
		try {
			Properties props = new Properties();
			// When there is no file, an empty Properties object is passed instead, so a missing
			// file is not treated as an error here.
			if (fileUtils.exists(location)) {
				props = fileUtils.readPropertiesFromFile(location);
			}
			installation.getComponent(InstallationVariables.class).loadInstallationVariablesFrom(props);
			Log.debug("Loaded installation variables for '" + location +"'");
			
			//force a reset of the installation variable view now that variables have been loaded
			InstallationVariablesTab.resetViewOnEnter();
		} catch (FileNotFoundException e) {
			//no variables file: continue without installation variables
			installation.getComponent(InstallationVariables.class).clearInstallationVariables();
		} catch (IOException ex) {
			// A read failure is logged, and loading carries on with the variables cleared.
			Log.error("Error while reading installation variables file, '" + location +"'", ex);
			/*
			 * We're unable to read the installation variable file.
			 * Continue loading without initialized installation variables. 
			 */
			installation.getComponent(InstallationVariables.class).clearInstallationVariables();
		}
	}
	
	@Override
	public void save(RobotInstallation installation) {
		// A null installation is ignored; the shutdown hook passes the lookup result straight in.
		if (installation == null) return;

		String installationDirectory = installation.getDirectory();
		String filename = installation.getFileName() + ".variables";
		Log.info("Saving installation variables...");
		InstallationVariables installationVariables = installation.getComponent(InstallationVariables.class);
		Collection<InstallationVariable> ivars = installationVariables.getInstallationVariables();
		// The modified state stays set when the write did not happen, so the interval task tries
		// again on its next run.
		if (tryToPersistVariables(installationDirectory, filename, ivars)) {
			installationVariables.clearModifiedState();
		}
	}
	/**
	 * Returns true only when the file was written. Trace: with the flag clear and the directory
	 * missing, the dialog is shown, the flag is set and false is returned. The next call with the
	 * directory still missing does nothing and returns false. Once the directory exists, the file
	 * is written, the flag is cleared and true is returned. An IOException returns false and
	 * leaves the flag as it was.
	 */
	private boolean tryToPersistVariables(String path, String filename, Collection<InstallationVariable> ivars) {
		Properties properties = transferInstallationVariablesToProperties(ivars);
		
		try {
			// The separator is appended so the filename can be joined directly; the existence
			// checks use the same string.
			String directoryToSaveInstallationVariables = path + File.separator;
			if (!ignoreSaveUntilExternalDeviceIsAdded || fileUtils.exists(directoryToSaveInstallationVariables)) {
				if (fileUtils.exists(directoryToSaveInstallationVariables)) {
					fileUtils.writePropertiesToFile(directoryToSaveInstallationVariables + filename, properties);
					//we succeeded
					ignoreSaveUntilExternalDeviceIsAdded = false;
				} else {
					informUserOfMissingDirectory(filename);
					//we failed
					ignoreSaveUntilExternalDeviceIsAdded = true;
				}
			}
		} catch (IOException ex) {
			Log.error("Could not save installation variables file: \"" + filename + "\"", ex);
			return false;
		}
		return !ignoreSaveUntilExternalDeviceIsAdded;
	}

	protected void informUserOfMissingDirectory(String filename) {
		URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().unableToSaveInstallationVariables(filename));
	}

	private Properties transferInstallationVariablesToProperties(Collection<InstallationVariable> ivars) {
		Properties result = new Properties();
		for(InstallationVariable ivar : ivars) {
			// Keys are variable names, so a later variable with the same name replaces the earlier
			// entry.
			result.setProperty(ivar.getName(), ivar.getValue());
		}
		return result;
	}

}
