/*
 * Builds the names that the shared base hides. Each waypoint node found breadth-first in the
 * current program contributes its script name joined with every postfix. When waypoints should be
 * shown, or no program is loaded, the list is empty and nothing is hidden.
 */
package com.ur.view.variables;

import gui.installation.services.ProgramLookupService;
import gui.program.ProgramRootNode;
import gui.program.position.MeasuredWaypointScriptGeneration;
import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.inject.Inject;

/**
 * The G5 variables tab hides the variables the script makes for the program's waypoints unless
 * the user asks to see them.
 */
public class G5VariableDisplayStrategy extends VariableDisplayStrategyBase {
    /**
     * Each waypoint yields four hidden names, one per postfix.
     */
    private static final String[] WAYPOINT_POSTFIXES = {
        MeasuredWaypointScriptGeneration.POSE_VARIABLE_POSTFIX,
        MeasuredWaypointScriptGeneration.JOINTPOSITION_VARIABLE_POSTFIX,
        MeasuredWaypointScriptGeneration.POSE_VARIABLE_RELATIVE_FROM_POSTFIX,
        MeasuredWaypointScriptGeneration.POSE_VARIABLE_RELATIVE_TO_POSTFIX};

    @Inject
    public G5VariableDisplayStrategy(ProgramLookupService programLookupService) {
        super(programLookupService);
    }

    @Override
    protected List<String> getFilteredNames(boolean showWaypoints) {
        List<String> result = new ArrayList<String>();
        ProgramRootNode program = programLookupService.getProgramRootNode();
        if (showWaypoints || program == null) {
            return result;
        }
        Enumeration<?> nodes = program.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            Object node = nodes.nextElement();
            if (node instanceof WaypointNode) {
                // Converted to script code so the names match those the controller reports.
                String scriptName = LanguagePack.toScriptCode(((WaypointNode) node).getName(), false);
                for (String each : WAYPOINT_POSTFIXES) {
                    result.add(scriptName + each);
                }
            }
        }
        return result;
    }
}
