/*
 * Checks that a listener told of an installation load already sees the new installation through
 * the site. The listener copies whatever the site reports into a field, and the test compares that
 * field with the installation it set. The finally block unregisters the listener and restores the
 * previous installation, so later tests find the default again.
 */
package gui.configuration;

import static org.junit.Assert.assertSame;

import com.ur.injection.Builder;
import com.ur.polyscope.viewfacade.installation.IRobotInstallation;
import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;

import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallation;
import gui.installation.services.RobotInstallationCreator;

import java.util.HashSet;

import org.junit.Test;

/**
 * The screens read the current installation when told of a load: the last such notice of a set
 * comes when the installation is current.
 */
public class ConfigurationTest {
    /**
     * Overwritten on each load notice, so after setInstallation it holds what the site reported at
     * the last notice.
     */
    private RobotInstallation currentWhenLoaded;

    @Test
    public void listenersSeeTheNewInstallationAsCurrent() throws Exception {
        Builder builder = InstallationTestEnvironment.builder();
        final RobotInstallationSite site = builder.get(RobotInstallationSite.class);
        RobotInstallation previous = site.getInstallation();
        // The test object itself is the registration key, which lets the finally block unregister
        // exactly this listener.
        EventNotificationService.register(this, InstallationStateListener.class, new InstallationStateListener.Template() {
            @Override
            public void installationLoaded(IRobotInstallation installation) {
                currentWhenLoaded = site.getInstallation();
            }
        });
        try {
            RobotInstallation created = builder.get(RobotInstallationCreator.class).createDefaultWith("other", new HashSet<InstallationComponent>());
            // Pointing the new installation at the temporary folder keeps anything it writes out
            // of the real installations folder.
            created.setDirectory(InstallationTestEnvironment.folder().getPath());
            site.setInstallation(created);
            // assertSame demands the very object that was set, not an equal copy.
            assertSame(created, currentWhenLoaded);
        } finally {
            EventNotificationService.unregister(this, InstallationStateListener.class);
            // Runs even when the assert fails, so the shared site never keeps the test's
            // installation.
            site.setInstallation(previous);
        }
    }
}
