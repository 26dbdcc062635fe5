package com.ur.view.modbus;

/**
 * Gives the Modbus setup of the current installation.
 */
public interface ModbusInstallation {

    ModbusInterface getModbusInterface();
}
