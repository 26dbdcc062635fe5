package com.ur.view.variables;

import java.util.List;

/**
 * Names of the running program's global variables, from startIndex on in the controller's list.
 */
public class GlobalVariablesSetupMessage {
    public final int startIndex;
    public final List<String> variableNames;

    public GlobalVariablesSetupMessage(int startIndex, List<String> variableNames) {
        this.startIndex = startIndex;
        this.variableNames = variableNames;
    }
}
