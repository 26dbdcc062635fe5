package com.ur.view.modbus;

import gui.installation.RobotInstallationLookupService;

import javax.inject.Inject;

/**
 * Looks the Modbus component up in the current installation on every call.
 */
public class ModbusInstallationImpl implements ModbusInstallation {

    private final RobotInstallationLookupService lookupService;

    @Inject
    public ModbusInstallationImpl(RobotInstallationLookupService lookupService) {
        this.lookupService = lookupService;
    }

    @Override
    public ModbusInterface getModbusInterface() {
        return lookupService.getComponent(ModbusComponent.class).getModbusInterface();
    }
}
