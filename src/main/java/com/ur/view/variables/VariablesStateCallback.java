package com.ur.view.variables;

/**
 * Takes the variable messages the controller sends.
 */
public interface VariablesStateCallback {
    void handleGlobalVariablesSetupMessage(GlobalVariablesSetupMessage setup);

    void handleGlobalVariablesUpdateMessage(GlobalVariablesUpdateMessage update);

    void handleVariableUpdateMessage(VariableUpdateMessage update);
}
