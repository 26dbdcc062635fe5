package gui.installation.services;

import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.domain.installation.PostCreateInstallation;

import gui.installation.RobotInstallation;

/**
 * A newly created installation is told to the installation listeners as loaded, so the screens
 * show it.
 */
public class NotifyOnCreateInstallation implements PostCreateInstallation {

    @Override
    public void postCreate(final RobotInstallation installation) {
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationLoaded(installation);
            }
        });
    }
}
