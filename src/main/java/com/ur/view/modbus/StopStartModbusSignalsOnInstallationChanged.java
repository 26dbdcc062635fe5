/*
 * Hooks into installation switching. Before the switch, it stops the old installation's Modbus
 * connections. After the switch, it runs loadTest on the new installation's Modbus interface and
 * then starts its connections.
 */
package com.ur.view.modbus;

import com.ur.view.domain.installation.PostSetInstallation;
import com.ur.view.domain.installation.PreSetInstallation;

import gui.installation.RobotInstallation;

public class StopStartModbusSignalsOnInstallationChanged implements PreSetInstallation, PostSetInstallation {
    @Override
    public void preLoad(final RobotInstallation oldInstallation, final RobotInstallation newInstallation) {
        // With no previous installation there is nothing to stop.
        if (oldInstallation != null) {
            oldInstallation.getComponent(ModbusComponent.class).getModbusInterface().stopModbusConnections();
        }
    }

    @Override
    public void postLoad(final RobotInstallation newInstallation) {
        // loadTest runs before startModbusConnections. newInstallation is used without a null
        // check.
        newInstallation.getComponent(ModbusComponent.class).getModbusInterface().loadTest();
        newInstallation.getComponent(ModbusComponent.class).getModbusInterface().startModbusConnections();
    }

}
