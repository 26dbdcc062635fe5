package com.ur.view.variables;

import gui.installation.services.ProgramLookupService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The G3 variables tab shows every variable but the timers' counting variables.
 */
public class G3VariableDisplayStrategy extends VariableDisplayStrategyBase {

    @Inject
    public G3VariableDisplayStrategy(ProgramLookupService programLookupService) {
        super(programLookupService);
    }

    @Override
    protected List<String> getFilteredNames(boolean showWaypoints) {
        return new ArrayList<String>();
    }
}
