package gui.installation;

import com.ur.polyscope.move.viewfacade.MoveRobotInstallationLookupService;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.polyscope.module.InstallationContributionsProvider;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.tcp.domain.TCPSettings;

import gui.program.ScriptGeneratorLookup;

import java.io.File;
import java.util.Set;

/**
 * A Lookup service for {@link gui.installation.RobotInstallation} items
 */
public interface RobotInstallationLookupService extends MoveRobotInstallationLookupService
{
/**
 * Get a {@link gui.installation.RobotInstallation}
 * @return the {@link gui.installation.RobotInstallation}
 */
	RobotInstallation getInstallation();
	/**
	Get {@link com.ur.view.tcp.domain.TCPSettings} from this installation
	 */
	TCPSettings getTCPSettings();
	
/**
 * Create a default {@link gui.installation.RobotInstallation} using a {@link String}
 * @param url the default URL
 */
	void createDefaultInstallation(String url);
	/**
	 * Overload of createDefaultInstallation that also receives a set of installation components.
	 */
	void createDefaultInstallation(String url, Set<InstallationComponent> components);

	/**
	Set the {@link gui.installation.RobotInstallation} to a specified {@link gui.installation.RobotInstallation} item
	*/
	void setInstallation(RobotInstallation installation);
	
/**
 * Generate the preamble script
 * @param writer the {@link ScriptWriter}
 * @param scriptGeneratorLookup the {@link ScriptGeneratorLookup} to use
 */
	void generatePreambleScript(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup);
	
/**
 * Clear errors from a {@link gui.installation.RobotInstallation}
 * @param oldInstallation the {@link gui.installation.RobotInstallation} to clear the errors from
 */
	void clearErrors(RobotInstallation oldInstallation);
	
/**
 * Load a {@link RobotInstallation}
 * @param file the {@link RobotInstallation} file to load
 * @param fileName the {@link RobotInstallation} file name to load from
 * @return the newly loaded {@link RobotInstallation}
 */
	RobotInstallation load(File file, String fileName);
	
	/**
	 * Looks up an installation component by its class. The type parameter ties the result to the
	 * class passed, so callers need no cast.
	 */
	public <T extends InstallationComponent> T getComponent(Class<T> component);
	
	/**
	 * Gives access to the provider of installation contributions.
	 */
	public InstallationContributionsProvider getInstallationContributionsProvider();

	/**
	 * Loads the previous RobotInstallation.
	 */
	void loadPreviousInstallation();
}
