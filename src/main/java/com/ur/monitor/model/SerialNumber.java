package com.ur.monitor.model;

/**
 * The robot's serial number as text. UNKNOWN_SERIAL stands for a robot whose serial is not known.
 */
public final class SerialNumber {
    public static final SerialNumber UNKNOWN_SERIAL = new SerialNumber("");

    private final String serial;

    public SerialNumber(String serial) {
        this.serial = serial == null ? "" : serial.trim();
    }

    public boolean isKnown() {
        return !serial.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerialNumber && ((SerialNumber) o).serial.equals(serial);
    }

    @Override
    public int hashCode() {
        return serial.hashCode();
    }

    @Override
    public String toString() {
        return isKnown() ? serial : "unknown";
    }
}
