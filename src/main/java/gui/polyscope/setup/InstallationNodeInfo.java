package gui.polyscope.setup;

import gui.installation.InstallationNode;

/**
 * An element of the installation tree that stands for an installation node.
 */
public interface InstallationNodeInfo {
    InstallationNode getInstallationNode();
}
