package com.ur.swing;

/**
 * Decides whether a class may be used by the GUI, which matters for classes that bundles bring.
 */
public interface BundleClassAuthorizer {

    boolean isAuthorized(Class<?> type);
}
