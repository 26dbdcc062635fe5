package com.ur.view.constants.modbus;

/**
 * The state of a Modbus signal's connection as the controller reports it.
 */
public enum ModbusConnection {
    DISCONNECTED(0),
    CONNECTION_OK(1),
    NO_CONNECTION(2),
    NO_RESPONSE(3);

    private final int id;

    ModbusConnection(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An unknown id gives DISCONNECTED.
     */
    public static ModbusConnection byId(int id) {
        for (ModbusConnection each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return DISCONNECTED;
    }
}
