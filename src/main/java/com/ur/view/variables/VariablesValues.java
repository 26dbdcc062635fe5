package com.ur.view.variables;

/**
 * The values the controller last reported for variables, by script name.
 */
public interface VariablesValues {
    String getValue(String scriptName);
}
