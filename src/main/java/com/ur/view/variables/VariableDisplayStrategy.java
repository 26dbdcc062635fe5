package com.ur.view.variables;

import java.util.Map;

/**
 * Chooses which of the variables the controller reported are shown.
 */
public interface VariableDisplayStrategy {
    Map<String, String> filterVariables(Map<String, String> inputMap, boolean showWaypoints);
}
