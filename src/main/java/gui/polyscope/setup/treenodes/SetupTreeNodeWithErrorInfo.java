package gui.polyscope.setup.treenodes;

import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.InstallationNodeInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the installation tree that shows whether its installation node has a script error.
 */
@SuppressWarnings("serial")
public abstract class SetupTreeNodeWithErrorInfo extends DefaultMutableTreeNode implements InstallationNodeInfo {
    protected final RobotInstallationLookupService robotInstallationLookupService;

    protected SetupTreeNodeWithErrorInfo(RobotInstallationLookupService robotInstallationLookupService) {
        this.robotInstallationLookupService = robotInstallationLookupService;
    }

    public boolean hasError() {
        return getInstallationNode() != null && getInstallationNode().hasError();
    }
}
