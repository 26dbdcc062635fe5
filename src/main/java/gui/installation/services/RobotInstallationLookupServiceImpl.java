/*
 * Singleton facade over the current robot installation held by the RobotInstallationSite. It reads
 * that installation and its components, replaces it, creates defaults through
 * RobotInstallationCreator and loads files. Replacement falls back in two steps: a rejected
 * installation triggers a reload of the current file, and a failed reload loads the default
 * installation. It also writes the preamble script: installation script, variables, geometric
 * feature variables, then contributions.
 */
package gui.installation.services;

import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.module.InstallationContributionsProvider;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.tcp.domain.TCPSettings;
import com.ur.view.variables.domain.InstallationVariables;
import com.ur.view.variables.domain.VariableLookupService;

import gui.configuration.RobotInstallationSite;
import gui.installation.InstallationNode;
import gui.installation.InstallationScriptGenerator;
import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.program.ScriptGeneratorLookup;
import gui.program.services.GeomFeatureVariable;
import gui.tools.LanguagePack;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RobotInstallationLookupServiceImpl extends InstallationNode implements RobotInstallationLookupService {

  private final RobotInstallationSite lookupService;
  private final InstallationContributionsProvider installationsProvider;
  private final RobotInstallationCreator creator;
  private final VariableLookupService variableLookupService;

  @Inject
  public RobotInstallationLookupServiceImpl(RobotInstallationSite lookupService, InstallationContributionsProvider installationsProvider, RobotInstallationCreator creator, VariableLookupService variableLookupService) {
    this.lookupService = lookupService;
    this.installationsProvider = installationsProvider;
    this.creator = creator;
    this.variableLookupService = variableLookupService;
  }

  @Override public RobotInstallation getInstallation() {
    return lookupService.getInstallation();
  }

  /**
   * @see RobotInstallation
   */
  @Override
  @Deprecated
  public void setInstallation(RobotInstallation loadedInstallation) {
    // A false return means the site did not accept the installation, so the current one is
    // reloaded from its file.
    if (!lookupService.setInstallation(loadedInstallation)) {
      // The new installation was not accepted; reload the current one
      loadPreviousInstallation(); 
    }
  }

  @Override public void loadPreviousInstallation() {
    try {
      // If no installation is set, getInstallation() returns null, and the resulting exception is
      // handled like any load failure.
      lookupService.setInstallation(RobotInstallation.load(getInstallation().getFile()));
    } catch (Exception e) {
      // The message carries only the exception class name; the exception itself goes to the log.
      String err = LanguagePack.getTextResource().notAnInstallation(e.getClass().getName());
      Log.error(err, e);
      // Fall back to the default installation
      lookupService.loadDefaultInstallation();
    }
  }

  @Override public TCPSettings getTCPSettings() {
    // Unlike getComponent below, this throws when no installation is set.
    return this.getInstallation().getComponent(TCPSettings.class);
  }

  @Override public void createDefaultInstallation(String defaultName) {
    // The installation gets the name but no explicitly set components.
    RobotInstallation robotInstallation = creator.createDefaultWith(defaultName, new HashSet<InstallationComponent>());
    lookupService.setInstallation(robotInstallation);
  }

  @Override public void createDefaultInstallation(String defaultName, Set<InstallationComponent> installationComponents) {
     RobotInstallation robotInstallation = creator.createDefaultWith(defaultName, installationComponents);
     lookupService.setInstallation(robotInstallation);
  }

  @Override
  public <T extends InstallationComponent> T getComponent(final Class<T> componentType) {
    T component = null;
    try {
      // Any exception, including a missing installation, is logged as a warning and turned into
      // null.
      component = lookupService.getInstallation().getComponent(componentType);
      return component;
    } catch (Exception e) {
      Log.warning("Could not find component: " + componentType);
    }
    return null;
  }

  @Override public InstallationContributionsProvider getInstallationContributionsProvider() {
    return installationsProvider;
  }

  @Override
  public void generatePreambleScript(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup) {
    getScriptGenerator().generateScriptCodeWithRangeEncapsulation(writer, scriptGeneratorLookup);
  }

  @Override
  public void clearErrors(RobotInstallation oldInstallation) {
    InstallationScriptGenerator.clearRuntimeExceptionRegister(oldInstallation);
  }

  @Override
  public String getTypeName() {
    return getInstallation().getTypeName();
  }

  @Override public ScriptWriter generatePreambleScript(ScriptWriter writer) {
    // Uses the current installation's script generator, with this node's lookup.
    getInstallation().getScriptGenerator().generateScriptCodeWithRangeEncapsulation(writer, this.getScriptGenerator().getScriptGeneratorLookup());
    
    InstallationVariables variables = getComponent(InstallationVariables.class);
    variables.getScriptGenerator().generateScriptCodeWithRangeEncapsulation(writer, this.getScriptGenerator().getScriptGeneratorLookup());
    
    // Geometric feature variables are written only when a variable service was injected.
    if (variableLookupService != null) {
      variableLookupService.generatePreambleScript(writer, this.getScriptGenerator(), GeomFeatureVariable.class, false);
    }
    installationsProvider.generatePreambleScript(writer, this.getScriptGenerator().getScriptGeneratorLookup());
    return writer;
  }

  @Override public RobotInstallation load(File path, String name) {
    // The extension is appended to the bare name, e.g. directory programs and name default give
    // programs/default.installation.
    File installationFile = new File(path, name + ".installation");
    try {
      return RobotInstallationPersistence.load(installationFile);
    } catch (IOException e) {
      // Only IOException is caught here; it is logged and the method returns null.
      Log.error("Failed to load installation: " + installationFile);
    }
    return null;
  }

}
