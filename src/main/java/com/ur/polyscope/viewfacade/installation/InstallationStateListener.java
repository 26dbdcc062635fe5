/*
 * Callbacks for installation changes. Template implements all three as empty methods, so a
 * listener can extend it and override only the ones it needs.
 */
package com.ur.polyscope.viewfacade.installation;

/**
 * Told when the current installation is modified, saved or loaded.
 */
public interface InstallationStateListener {
    void installationModified();

    void installationSaved();

    void installationLoaded(IRobotInstallation installation);

    class Template implements InstallationStateListener {
        @Override
        public void installationModified() {
        }

        @Override
        public void installationSaved() {
        }

        @Override
        public void installationLoaded(IRobotInstallation installation) {
        }
    }
}
