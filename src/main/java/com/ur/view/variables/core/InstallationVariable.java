/*
 * Holds one installation variable whose value is kept as script text, and reports changes through
 * EventNotificationService. Renames go out as a PropertyChangeEvent on the "name" property, and
 * value edits go to InstallationVariableValueChangedListener with the old and current value. The
 * isNumber, isPose and isJointVector checks match the whole value against fixed patterns. Equality
 * and hashing are both built from name and value, so the hash moves whenever either changes.
 */
package com.ur.view.variables.core;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class InstallationVariable implements NamedEntity {

    /**
     * Matches an optional minus, optional integer digits, an optional point, at least one digit
     * and an optional exponent: "3", "-.5" and "2e-3" match, while "1." and "+1" do not.
     */
    private static final String NUMBER = "-?\\d*\\.?\\d+" + // decimal digits
            "([eE]-?\\d+)?"; // scientific notation

    private static final Pattern NUMBER_PATTERN = Pattern.compile("^(" +
            NUMBER + ")$");
    /**
     * Exactly six numbers inside "p[" and "]", one and then five more after commas, with spaces
     * allowed around commas and brackets, e.g. "p[0, 0, 0.1, 0, 0, 3.14]".
     */
    private static final Pattern POSE_PATTERN = Pattern.compile("^" +
            "(p\\[" +
            "\\s*" +
            NUMBER +
            "(\\s*,\\s*" + NUMBER + "){5}" +
            "\\s*\\])" +
            "$");
    /**
     * The same six-number list but in bare brackets, e.g. "[0,-1.57,0,0,0,0]"; a leading "p" fails
     * because the match is anchored at the start.
     */
    private static final Pattern JOINT_VECTOR_PATTERN = Pattern.compile("^" +
            "(\\[" +
            "\\s*" +
            NUMBER +
            "(\\s*,\\s*" + NUMBER + "){5}+" +
            "\\s*\\])" +
            "$");

    private String name;
    private String value;

    @Inject
    InstallationVariable() {
    }

    public InstallationVariable(String name, String value) {
        initialSetName(name);
        initialSetValue(value);
    }

    /**
     * Sets the field directly without firing any event, for initial population.
     */
    void initialSetName(String name) {
        this.name = name;
    }

    void initialSetValue(String value) {
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        String oldName = getName();
        this.name = newName;
        // Fires even when the new name equals the old one, since no comparison is made.
        fireNameChangeEvent(newName, oldName);
    }

    @Override
    public boolean sameAs(NamedEntity o) {
        return this.equals(o);
    }

    private void fireNameChangeEvent(final String newName, final String oldName) {
        EventNotificationService.notify(PropertyChangeListener.class,
                new NotificationStrategy<PropertyChangeListener>() {
                    // Built once in the strategy's field initializer, so every notified listener
                    // receives the same event instance.
                    PropertyChangeEvent event = new PropertyChangeEvent(InstallationVariable.this, "name",
                            oldName, newName);

                    @Override
                    public void notify(PropertyChangeListener listener) {
                        listener.propertyChange(event);
                    }
                });
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Setting the current value again notifies nobody.
        if (!EqualsUtil.equals(this.value, value)) {
            final String oldValue = this.value;
            this.value = value;
            EventNotificationService.notify(InstallationVariableValueChangedListener.class,
                    new NotificationStrategy<InstallationVariableValueChangedListener>() {
                        @Override
                        public void notify(InstallationVariableValueChangedListener listener) {
                            listener.valueChanged(InstallationVariable.this, oldValue,
                                    InstallationVariable.this.value);
                        }
                    });
        }
    }

    public boolean isNumber() {
        return NUMBER_PATTERN.matcher(this.value).matches();
    }

    public boolean isPose() {
        return POSE_PATTERN.matcher(this.value).matches();
    }

    public boolean isJointVector() {
        return JOINT_VECTOR_PATTERN.matcher(this.value).matches();
    }

    @Override
    public int hashCode() {
        return getName().hashCode() + getValue().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact class, so an instance of any subclass is never equal to an
        // InstallationVariable.
        if (o == null || !o.getClass().equals(InstallationVariable.class)) {
            return false;
        } else {
            InstallationVariable other = (InstallationVariable) o;
            if (EqualsUtil.equals(getName(), other.getName())
                    && EqualsUtil.equals(getValue(), other.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

}
