package gui.installation.naming;

/**
 * Tells the user about names that clashed.
 */
public interface NotificationFacade {
    void updateCommandTab();

    void notifyFeatureNameClash(int numberOfNameClashes);
}
