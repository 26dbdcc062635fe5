/*
 * Builds RobotInstallation instances from the injected provider and runs every injected
 * PreCreateInstallation hook before each instance is obtained. createDefaultWith goes through
 * createRobotInstallation, then sets the file name and each given component. Only after that does
 * it run the PostCreateInstallation hooks, so those hooks see the named, populated installation.
 * The ignore-contributions variant runs the same pre-create hooks but skips
 * ClearContributionsBeforeLoadInstallation ones.
 */
package gui.installation.services;

import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.domain.installation.PostCreateInstallation;
import com.ur.view.domain.installation.PreCreateInstallation;
import com.ur.view.polyscope.module.ClearContributionsBeforeLoadInstallation;

import gui.installation.RobotInstallation;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

public class DefaultRobotInstallationCreator implements RobotInstallationCreator {
  private final Provider<RobotInstallation> robotInstallationProvider;
  private final Set<PostCreateInstallation> postCreateInstallations;
  private Set<PreCreateInstallation> preCreateInstallations;

  @Inject
  public DefaultRobotInstallationCreator(Set<PreCreateInstallation> preCreateInstallations,
                                         Set<PostCreateInstallation> postCreateInstallations,
                                         Provider<RobotInstallation> robotInstallationProvider) {
    this.preCreateInstallations = preCreateInstallations;
    this.postCreateInstallations = postCreateInstallations;
    this.robotInstallationProvider = robotInstallationProvider;
  }

  @Override
  public RobotInstallation createDefaultWith(String name, Set<InstallationComponent> installationComponents) {
    // Pre-create hooks run inside this call, so they always precede naming and component
    // assignment.
    RobotInstallation robotInstallation = createRobotInstallation();
    robotInstallation.setFileName(name);
    for (InstallationComponent installationComponent : installationComponents) {
      robotInstallation.setComponent(installationComponent);
    }
    // Post-create hooks run last, after every given component has been set.
    for (PostCreateInstallation each : postCreateInstallations) {
      each.postCreate(robotInstallation);
    }
    return robotInstallation;
  }

  @Override
  public RobotInstallation createRobotInstallation() {
    for (PreCreateInstallation each : preCreateInstallations) {
      each.preCreate();
    }
    return robotInstallationProvider.get();
  }

  @Override
  public RobotInstallation createRobotInstallationIgnoreContributions() {
    for (PreCreateInstallation each : preCreateInstallations) {
      // Such hooks are skipped, e.g. with three hooks where one is a clearing hook, only the other
      // two run before the provider is called.
      if (each instanceof ClearContributionsBeforeLoadInstallation) {
        continue;
      }
      each.preCreate();
    }
    return robotInstallationProvider.get();
  }
}
