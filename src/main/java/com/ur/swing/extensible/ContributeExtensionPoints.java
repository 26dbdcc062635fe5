/*
 * Run once all bindings exist. Collects every Component extension from the builder. For each
 * registered host class that carries ExtensionPoint and is a Container, it adds the extensions
 * ExtensionPointUtil.reduce picks for that point's name to the host instance the builder returns.
 */
package com.ur.swing.extensible;

import com.ur.injection.Builder;
import com.ur.view.gui.ExtensionPointUtil;

import java.awt.Component;
import java.awt.Container;
import java.util.Set;

/**
 * Hands every registered host that is a Swing container the extension components bound for its
 * extension point.
 */
public final class ContributeExtensionPoints {

    private ContributeExtensionPoints() {
    }

    public static void loadExtensions(Builder builder) {
        Set<Component> extensions = builder.getExtensions(Component.class);
        for (Class<?> host : ExtensionPointServiceBinder.getHosts()) {
            ExtensionPoint extensionPoint = host.getAnnotation(ExtensionPoint.class);
            if (extensionPoint == null || !Container.class.isAssignableFrom(host)) {
                continue;
            }
            Set<Component> hostExtensions = ExtensionPointUtil.reduce(extensionPoint.value(), extensions);
            // Skipping empty sets means the builder is never asked for a host that would receive
            // nothing.
            if (hostExtensions.isEmpty()) {
                continue;
            }
            Container container = (Container) builder.get(host);
            for (Component each : hostExtensions) {
                container.add(each);
            }
            // Lays the container out again, since the components were added after it was built.
            container.validate();
        }
    }
}
