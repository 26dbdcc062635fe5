/*
 * Adds a setup tree entry for the Modbus client. It shows a localized label, opens the
 * ModbusSetupTab card, and returns the Modbus installation node held by the current installation's
 * ModbusComponent.
 */
package com.ur.view.modbus;

import com.ur.swing.CardPanel;

import gui.flippable.IClassWithGetClassCardMethod;
import gui.installation.InstallationNode;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.treenodes.SetupTreeNodeWithErrorInfo;
import gui.program.TopLevelNode;
import gui.tools.LanguagePack;

public class SetupModbusTreeNode extends SetupTreeNodeWithErrorInfo implements TopLevelNode, IClassWithGetClassCardMethod {

    public SetupModbusTreeNode(RobotInstallationLookupService robotInstallationLookupService) {
        super(robotInstallationLookupService);
    }

    @Override
    public String toString() {
        // The label shown in the tree comes from the language pack.
        return LanguagePack.getTextResource().modbusClient();
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return ModbusSetupTab.class;
    }

    @Override
    public InstallationNode getInstallationNode() {
        // The component is looked up again on each call rather than cached.
        return robotInstallationLookupService.getComponent(ModbusComponent.class).getModbus();
    }

}
