package com.ur.swing.extensible;

import com.ur.injection.Binder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers the classes that host extension points. Extensions are Swing components annotated with
 * Extension and bound to the java.awt.Component extension point; ContributeExtensionPoints hands
 * them to their hosts once everything is bound.
 */
public final class ExtensionPointServiceBinder {

    private static final Set<Class<?>> HOSTS = new LinkedHashSet<Class<?>>();

    private ExtensionPointServiceBinder() {
    }

    /**
     * @param binder the binder of the services the host belongs to; extensions need no binding of
     *               their own beyond the Component extension point
     */
    public static void registerExtensionPoints(Binder binder, Class<?> host) {
        synchronized (HOSTS) {
            HOSTS.add(host);
        }
    }

    static List<Class<?>> getHosts() {
        synchronized (HOSTS) {
            return new ArrayList<Class<?>>(HOSTS);
        }
    }
}
