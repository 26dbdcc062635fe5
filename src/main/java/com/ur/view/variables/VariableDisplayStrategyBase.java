/*
 * Base for strategies that hide some variables from a name-to-value map. filterVariables joins the
 * subclass's names with the timer-counting variable name of each timer node in the loaded program.
 * It then returns the input without any entry whose key is on that list. The result is Guava's
 * filtered view, backed by the input map.
 */
package com.ur.view.variables;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import gui.installation.services.ProgramLookupService;
import gui.program.ProgramRootNode;
import gui.program.TimerNode;
import gui.program.TimerScriptGeneration;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public abstract class VariableDisplayStrategyBase implements VariableDisplayStrategy {
    protected ProgramLookupService programLookupService;

    protected VariableDisplayStrategyBase(ProgramLookupService programLookupService) {
        this.programLookupService = programLookupService;
    }

    @Override
    public Map<String, String> filterVariables(Map<String, String> inputMap, boolean showWaypoints) {

        // The timer names are appended to this list, so subclasses must return a modifiable list.
        final List<String> filteredNames = getFilteredNames(showWaypoints);
        filteredNames.addAll(getTimerVariableNamesForFiltering());

        // Guava filter keeps the entries for which the predicate answers true,
        // so entries whose names are to be filtered out are negated
        return Maps.filterEntries(inputMap, new Predicate<Map.Entry<String, String>>() {

            @Override
            public boolean apply(Map.Entry<String, String> entry) {
                // Each entry costs a linear scan of the list.
                return !filteredNames.contains(entry.getKey());
            }
        });
    }

    /**
     * Receives the caller's showWaypoints flag unchanged.
     */
    protected abstract List<String> getFilteredNames(boolean showWaypoints);

    private List<String> getTimerVariableNamesForFiltering() {
        List<String> result = Lists.newArrayList();
        // A null root means no program is loaded, and then no timer names are added.
        ProgramRootNode programRootNode = programLookupService.getProgramRootNode();

        if (programRootNode != null) {
            // Visits every node in breadth-first order; each TimerNode adds one name, so timers
            // sharing a variable add duplicates, which do not change the contains check.
            Enumeration nodes = programRootNode.breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                Object node = nodes.nextElement();
                if (node instanceof TimerNode) {
                    String name = ((TimerNode) node).getVariableName();
                    result.add(TimerScriptGeneration.getTimerIsCountingVariableName(name));
                }
            }
            return result;
        } else {
            return result;
        }
    }
}
