/*
 * Walks component trees. getComponentsOfType gathers matching components through collect.
 * setContainerEnabledRecursive sets the enabled state of a whole tree without recording anything.
 */
package com.ur.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

public final class GuiUtilities {

    private GuiUtilities() {
    }

    /**
     * All components of the type inside the container, depth first in child order.
     */
    public static <T extends Component> List<T> getComponentsOfType(Class<T> type, Container container) {
        List<T> result = new ArrayList<T>();
        collect(type, container, result);
        return result;
    }

    private static <T extends Component> void collect(Class<T> type, Container container, List<T> result) {
        for (Component each : container.getComponents()) {
            // A matching container is added before its children, and the search goes on inside it,
            // so nested matches are found too.
            if (type.isInstance(each)) {
                result.add(type.cast(each));
            }
            if (each instanceof Container) {
                collect(type, (Container) each, result);
            }
        }
    }

    public static void setContainerEnabledRecursive(Container container, boolean enabled) {
        // The container itself is set first, then each child, descending through nested
        // containers.
        container.setEnabled(enabled);
        for (Component each : container.getComponents()) {
            if (each instanceof Container) {
                setContainerEnabledRecursive((Container) each, enabled);
            } else {
                each.setEnabled(enabled);
            }
        }
    }
}
