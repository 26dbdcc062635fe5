/*
 * Lists the value kinds a pin can report through Pin.getValueType, plus UNKNOWN.
 */
package com.ur.view.io.pin;

public enum IOServiceType {
	UNKNOWN, ANALOG, INTEGER, DIGITAL, BOOLEAN,
	FLOAT
}
