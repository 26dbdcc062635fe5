/*
 * Called synchronously from ModbusInfoMessage.publish, once per published message.
 */
package com.ur.view.modbus;

public interface ModbusInfoMessageListener {

    void handleModbusInfoMessage(ModbusInfoMessage modbusInfoMessage);
}
