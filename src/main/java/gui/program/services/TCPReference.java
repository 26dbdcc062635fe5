/*
 * Keeps a TCP reference as only the TCP's name and looks it up in the installation's current TCP
 * list on each dereference. The nested handling strategy uses a TCP's name as its key and builds
 * references from keys, giving each one the injected lookup service.
 */
package gui.program.services;

import com.ur.reference.NameReference;
import com.ur.reference.ReferenceHandlingStrategyImpl;
import com.ur.view.tcp.core.TCP;

import gui.installation.RobotInstallationLookupService;

import javax.inject.Inject;

/**
 * Refers to a TCP of the installation by name, resolved again on every call.
 */
public class TCPReference extends NameReference<TCP> {
    private final transient RobotInstallationLookupService installationLookupService;

    @Inject
    public TCPReference(String name, RobotInstallationLookupService installationLookupService) {
        super(name);
        this.installationLookupService = installationLookupService;
    }

    @Override
    public TCP dereference() {
        // The first TCP whose name equals the key wins, and equals is case-sensitive.
        for (TCP each : installationLookupService.getTCPSettings().getAllTCPs()) {
            if (getKey().equals(each.getName())) {
                return each;
            }
        }
        // No TCP has this name, for example after a rename, so the reference resolves to null.
        return null;
    }

    @Override
    public String toString() {
        // The name is shown even when no TCP resolves.
        return getKey();
    }

    /**
     * Creates name-keyed references to TCPs.
     */
    public static class HandlingStrategy extends ReferenceHandlingStrategyImpl<String, TCP, TCPReference> {
        private final RobotInstallationLookupService installationLookupService;

        @Inject
        public HandlingStrategy(RobotInstallationLookupService installationLookupService) {
            this.installationLookupService = installationLookupService;
        }

        @Override
        protected TCPReference createReference(String key) {
            return new TCPReference(key, installationLookupService);
        }

        @Override
        protected String getKeyFor(TCP target) {
            // Must agree with dereference: a reference made from this key finds this TCP again
            // while its name is unchanged.
            return target.getName();
        }
    }
}
