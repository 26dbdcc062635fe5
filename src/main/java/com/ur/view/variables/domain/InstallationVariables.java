/*
 * Keeps the installation's variables in a name-keyed map, tracks whether they changed since the
 * last snapshot, and writes them out as global script variables. Additions, removals and clears
 * notify InstallationVariablesListener, and additions and removals also notify
 * InstallationStateListener. A PropertyChangeListener registered at construction re-keys the map
 * when an InstallationVariable is renamed, so dispose must be called to drop that registration.
 * Loading from Properties clears the map, validates each value, adds every entry and then takes a
 * fresh snapshot so the loaded state reads as unmodified.
 */
package com.ur.view.variables.domain;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.InstallationVariable;

import gui.installation.InstallationNode;
import gui.tools.LanguagePack;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

public class InstallationVariables extends InstallationNode implements InstallationComponent {
    /**
     * An interface for capturing installation variable changes, giving the changed variable and the kind of change:
     * e.g. adding a variable rather than removing one.
     */
    public interface InstallationVariablesListener {
        /**
         * Cleared is sent with a null variable, since it covers the whole set.
         */
        public enum Action {
            Added, Removed, Cleared
        };

        void variableChange(InstallationVariable v, Action event);
    }

    /**
     * Insertion order is kept, which fixes the order of the preamble's global variables; keys must
     * stay in step with each variable's current name.
     */
    private final Map<String, InstallationVariable> installationVariables = new LinkedHashMap<String, InstallationVariable>();
    private final NamingService namingService;

    // So we can tell if this is modified or not
    private int unchangedHash = installationVariables.hashCode();
    /**
     * Decides whether a loaded value is acceptable; only loadInstallationVariablesFrom consults
     * it.
     */
    private final ValidationStrategy expressionResolution;

    @Inject
    public InstallationVariables(NamingService namingService) {
        this.namingService = namingService;
        expressionResolution = ValidationFactory.getExpressionValueValidator();

        EventNotificationService.register(this, PropertyChangeListener.class, new InstallationNameChange());
    }

    @Override
    public Class<?> getType() {
        return InstallationVariables.class;
    }

    public void dispose() {
        EventNotificationService.unregister(this, PropertyChangeListener.class);
    }

    public boolean isModified() {
        // Works because the map's hash combines each key with its variable's hash, which covers
        // name and value: after a load, setValue on any variable moves the map hash away from the
        // snapshot.
        if (unchangedHash != installationVariables.hashCode()) {
            return true;
        }
        return false;
    }

    public void clearModifiedState() {
        unchangedHash = installationVariables.hashCode();
    }

    public void clearInstallationVariables() {
        installationVariables.clear();
        // Neither installationModified nor a new snapshot follows, so a previously non-empty set
        // reads as modified after clearing.
        fireInstallationVariableChangedEvent(null, InstallationVariablesListener.Action.Cleared);
    }

    public Collection<InstallationVariable> getInstallationVariables() {
        // A live view of the map's values in insertion order, not a copy.
        return installationVariables.values();
    }

    public InstallationVariable getInstallationVariableByName(String name) {
        return installationVariables.get(name);
    }

    public InstallationVariable addInstallationVariable(String name, String value) {
        InstallationVariable result = new InstallationVariable(name, value);

        namingService.registerNamedEntity(result);

        // Keyed by the variable's name, so adding a name that already exists replaces the earlier
        // variable in the map.
        installationVariables.put(result.getName(), result);
        fireInstallationVariableChangedEvent(result, InstallationVariablesListener.Action.Added);
        fireInstallationChangeEvent();
        return result;
    }

    public void fireInstallationChangeEvent() {
        EventNotificationService.notify(InstallationStateListener.class,
                new NotificationStrategy<InstallationStateListener>() {
                    @Override
                    public void notify(InstallationStateListener listener) {
                        listener.installationModified();
                    }
                });
    }

    public InstallationVariable removeInstallationVariable(String name) {
        InstallationVariable found = installationVariables.remove(name);
        // Unknown names return null and fire no events.
        if (found != null) {
            fireInstallationVariableChangedEvent(found, InstallationVariablesListener.Action.Removed);
            fireInstallationChangeEvent();
        }
        return found;
    }

    private void fireInstallationVariableChangedEvent(final InstallationVariable source,
                                                      final InstallationVariablesListener.Action event) {
        EventNotificationService.notify(InstallationVariablesListener.class,
                new NotificationStrategy<InstallationVariablesListener>() {
                    @Override
                    public void notify(InstallationVariablesListener listener) {
                        listener.variableChange(source, event);
                    }
                });
    }

    /**
     * Loads this installation variables object from the supplied Properties. Invalid installation variable values are
     * replaced by an empty string.
     * 
     * @param props
     *            the Properties to load.
     */
    public void loadInstallationVariablesFrom(Properties props) {
        // Clearing first makes the loaded set replace the old one; each property then passes
        // through addInstallationVariable and fires its own Added and installationModified events.
        clearInstallationVariables();
        Enumeration<?> e = props.propertyNames();
        String name, value;
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            value = props.getProperty(name);

            if (!expressionResolution.isValid(value)) {
                // The literal of an empty quoted string keeps the variable present with a valid
                // value.
                value = "\"\"";
            }

            this.addInstallationVariable(name, value);
        }
        // The snapshot is taken last so the loaded set itself reads as unmodified.
        unchangedHash = installationVariables.hashCode();
    }

    @Override
    public String getTypeName() {
        return LanguagePack.getTextResource().installationTabVariables();
    }

    @Override
    public ScriptWriter generatePreambleScript(ScriptWriter writer) {
        for (InstallationVariable each : getInstallationVariables()) {
            String name = each.getName();
            String scriptName = LanguagePack.toScriptCode(name, false);
            // Each variable becomes a global whose name is converted to script form while its
            // value is written unchanged.
            writer.globalVariable(scriptName, each.getValue());
        }
        return writer;
    }

    @Override
    public String toString() {
        return installationVariables.values().toString();
    }

    private class InstallationNameChange implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ((evt.getSource() instanceof InstallationVariable) && evt.getPropertyName().equalsIgnoreCase("name")) {
                // Removing and re-putting moves the renamed variable to the end of the insertion
                // order, so it appears last in the preamble afterwards.
                installationVariables.remove(evt.getOldValue());
                installationVariables.put((String) evt.getNewValue(), (InstallationVariable) evt.getSource());
            }
        }

    }
}
