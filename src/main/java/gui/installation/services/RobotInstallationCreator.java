package gui.installation.services;

import com.ur.polyscope.viewfacade.installation.InstallationComponent;

import gui.installation.RobotInstallation;

import java.util.Set;

public interface RobotInstallationCreator {

  /**
   * Builds a new installation with the given file name and components. An empty set adds no
   * components.
   */
  RobotInstallation createDefaultWith(String name, Set<InstallationComponent> installationComponents);

  /**
   * Creates a RobotInstallation executing the PreCreateInstallations specified in the context.
   */
  RobotInstallation createRobotInstallation();
  
  /**
   * Creates a RobotInstallation executing the PreCreateInstallations specified in the context, except those that implements ClearContributionsBeforeLoadInstallation.
   */
  RobotInstallation createRobotInstallationIgnoreContributions();
}
