package com.ur.view.variables.core;

/**
 * Told when the value of an installation variable changed.
 */
public interface InstallationVariableValueChangedListener {
    void valueChanged(InstallationVariable variable, String oldValue, String newValue);
}
