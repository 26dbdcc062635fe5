package com.ur.view.variables;

/**
 * The value of one variable, by script name.
 */
public class VariableUpdateMessage {
    public final String key;
    public final String value;

    public VariableUpdateMessage(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
