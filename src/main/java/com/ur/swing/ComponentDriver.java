/*
 * Builds Jemmy component choosers for tests. aComponent matches an exact name and then asks each
 * extra chooser in turn, and showing matches components now on screen, so the two combine as
 * aComponent("ok", showing()). Each chooser also describes itself for Jemmy's messages.
 */
package com.ur.swing;

import java.awt.Component;

import org.netbeans.jemmy.ComponentChooser;

/**
 * Component choosers for Jemmy operators.
 */
public final class ComponentDriver {

    private ComponentDriver() {
    }

    /**
     * Chooses the component with exactly this name that also passes every further chooser.
     */
    public static ComponentChooser aComponent(final String name, final ComponentChooser... choosers) {
        return new ComponentChooser() {
            @Override
            public boolean checkComponent(Component component) {
                // A component with no name fails here, since equals on null is false. The extra
                // choosers are asked only after the name matches, and the first one that fails
                // ends the check.
                if (!name.equals(component.getName())) {
                    return false;
                }
                for (ComponentChooser each : choosers) {
                    if (!each.checkComponent(component)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public String getDescription() {
                // For aComponent("ok", showing()) the description reads: component named "ok",
                // showing.
                StringBuilder result = new StringBuilder("component named \"" + name + "\"");
                for (ComponentChooser each : choosers) {
                    result.append(", ").append(each.getDescription());
                }
                return result.toString();
            }
        };
    }

    public static ComponentChooser showing() {
        return new ComponentChooser() {
            @Override
            public boolean checkComponent(Component component) {
                return component.isShowing();
            }

            @Override
            public String getDescription() {
                return "showing";
            }
        };
    }
}
