/*
 * Edits the mounting angles of the current installation's world transform through two spinners.
 * enter loads the stored angles into the spinners in degrees while the updating flag keeps the
 * change listener quiet. After that, each spinner change runs apply, which builds a new world
 * transform in radians from both spinners, stores it with a camera view made from it on the
 * feature container, and notifies installation state listeners.
 */
package gui.polyscope.setup;

import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import gui.geom.CameraView;
import gui.geom.WorldTransform;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.inject.Inject;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.ur.swing.CardPanel;

/**
 * How the robot is mounted: the rotation of its base and the tilt of its mounting, in degrees.
 * A change is written into the installation's world at once.
 */
@SuppressWarnings("serial")
public class RobotMountingTab extends CardPanel {
    /**
     * Component names of the two spinners, set in the constructor.
     */
    public static final String BASE_ANGLE = "mountingBaseAngle";
    public static final String TILT_ANGLE = "mountingTiltAngle";

    private final RobotInstallationLookupService lookupService;
    /**
     * Both spinners start at 0 and allow -180 to 180 in steps of 5.
     */
    private final JSpinner baseAngle = new JSpinner(new SpinnerNumberModel(0.0, -180.0, 180.0, 5.0));
    private final JSpinner tiltAngle = new JSpinner(new SpinnerNumberModel(0.0, -180.0, 180.0, 5.0));
    /**
     * True only inside enter, so loading stored values into the spinners does not write them back.
     */
    private boolean updating;

    @Inject
    public RobotMountingTab(RobotInstallationLookupService lookupService) {
        this.lookupService = lookupService;
        baseAngle.setName(BASE_ANGLE);
        tiltAngle.setName(TILT_ANGLE);
        JPanel form = new JPanel(new GridLayout(2, 2, 10, 10));
        form.add(new JLabel("Base rotation (°)"));
        form.add(baseAngle);
        form.add(new JLabel("Mounting tilt (°)"));
        form.add(tiltAngle);
        add(form, BorderLayout.NORTH);
        // One listener serves both spinners, so a change to either rewrites both angles.
        ChangeListener apply = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!updating) {
                    apply();
                }
            }
        };
        baseAngle.addChangeListener(apply);
        tiltAngle.addChangeListener(apply);
    }

    @Override
    public void enter(Object argument) {
        super.enter(argument);
        WorldTransform world = world();
        updating = true;
        // Stored angles are in radians: π/2 shows as 90. With no installation, container or world,
        // 0 is shown.
        baseAngle.setValue(world == null ? 0.0 : Math.toDegrees(world.getMountingBaseAngle()));
        tiltAngle.setValue(world == null ? 0.0 : Math.toDegrees(world.getMountingTiltAngle()));
        updating = false;
    }

    void apply() {
        // Expects an installation with a feature container; unlike world(), no null check is made
        // here.
        SetupFeatureContainerNode features = lookupService.getInstallation().getFeatureContainer();
        // The models hold Double values, hence the casts; 90 in the spinner becomes π/2.
        WorldTransform world = new WorldTransform(Math.toRadians((Double) baseAngle.getValue()), Math.toRadians((Double) tiltAngle.getValue()));
        // The camera view is rebuilt from the new world each time, so the two stay consistent.
        features.setWorldFeatures(new CameraView(world), world);
        // Listeners are told only after both world fields are set.
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }

    private WorldTransform world() {
        // Null-safe lookup used by enter, so entering the tab without an installation shows zeros.
        if (lookupService.getInstallation() == null || lookupService.getInstallation().getFeatureContainer() == null) {
            return null;
        }
        return lookupService.getInstallation().getFeatureContainer().getWorldTransform();
    }
}
