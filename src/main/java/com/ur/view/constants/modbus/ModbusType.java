package com.ur.view.constants.modbus;

/**
 * The kind of a Modbus signal. The id is the number the controller's script takes for it.
 */
public enum ModbusType {
    UNDEFINED(-1),
    DIGITAL_INPUT(0),
    DIGITAL_OUTPUT(1),
    REGISTER_INPUT(2),
    REGISTER_OUTPUT(3);

    private final int id;

    ModbusType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An unknown id gives UNDEFINED.
     */
    public static ModbusType byId(int id) {
        for (ModbusType each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return UNDEFINED;
    }
}
