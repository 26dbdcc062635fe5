/*
 * Creates and tracks InstallationVariableReference objects keyed by variable name, on top of the
 * shared reference strategy base. The constructor registers a listener for installation variable
 * changes. For each changed variable, that listener looks up the reference to it and passes that
 * reference to referenceChange in the base class.
 */
package com.ur.view.variables;

import com.ur.domain.services.NamingService;
import com.ur.reference.ReferenceHandlingStrategyImpl;
import com.ur.util.event.EventNotificationService;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;

import javax.inject.Inject;

public class InstallationVariableReferenceHandlingStrategy extends ReferenceHandlingStrategyImpl<String, InstallationVariable, InstallationVariableReference> {

    private final NamingService namingService;

    @Inject
    public InstallationVariableReferenceHandlingStrategy(NamingService namingService) {
        this.namingService = namingService;
        // The listener is an inner instance bound to this strategy and is registered under it, so
        // change notices reach this strategy from construction on.
        EventNotificationService.register(this, InstallationVariables.InstallationVariablesListener.class, new InstallationVariableOwnerUpdater());
    }

    @Override
    protected InstallationVariableReference createReference(String key) {
        // Every reference shares the injected naming service, which it uses to resolve its key.
        return new InstallationVariableReference(key, namingService);
    }

    @Override
    protected String getKeyFor(InstallationVariable target) {
        // The key is the variable's current name, so after a rename the same variable maps to a
        // different key.
        return target.getName();
    }

    private class InstallationVariableOwnerUpdater implements InstallationVariables.InstallationVariablesListener {
        @Override
        public void variableChange(InstallationVariable source, InstallationVariables.InstallationVariablesListener.Action actionPerformed) {
            // Null sources are ignored, and the kind of action is not examined, so every change
            // type is handled alike.
            if (source != null) {
                referenceChange(getReferenceTo(source));
            }
        }
    }
}
