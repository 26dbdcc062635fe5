package gui.installation.services;

/**
 * Finds a component of the current installation by its class.
 */
public interface InstallationComponentLookup {
    <T> T getComponent(Class<T> componentType);
}
