package gui.configuration;

import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.viewfacade.configuration.JointConfigurationSettings;
import com.ur.polyscope.viewfacade.installation.IRobotInstallation;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.program.ProgramEventType;
import com.ur.polyscope.visualizer.viewfacade.ConfigurationState;
import com.ur.polyscope.visualizer.viewfacade.DHParametersProvider;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.RobotStatePackageType;
import com.ur.view.domain.installation.PostSetInstallation;
import com.ur.view.domain.installation.PreSetInstallation;

import gui.installation.RobotInstallation;

import java.io.DataInput;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

/**
 * The one holder of the current installation, shared by the installation site and the screens
 * that load installations, and of the robot's configuration values. The controller may send
 * them in a CONFIGURATION_DATA package: the four move defaults (joint speed and acceleration,
 * tool speed and acceleration), the equivalent radius, then the Denavit-Hartenberg a, d and
 * alpha of the six joints, all doubles.
 */
public class Configuration implements ConfigurationSettings, ConfigurationState, DHParametersProvider, RobotSettings,
        JointConfigurationSettings, RobotStatePackageConsumer {

    private static final Configuration INSTANCE = new Configuration();

    @Inject
    private static Set<PreSetInstallation> preSetInstallations = Collections.emptySet();
    @Inject
    private static Set<PostSetInstallation> postSetInstallations = Collections.emptySet();

    private volatile RobotInstallation installation;
    private volatile double vJointDefault = Math.toRadians(60);
    private volatile double aJointDefault = Math.toRadians(80);
    private volatile double vToolDefault = 0.25;
    private volatile double aToolDefault = 1.2;
    private volatile double eqRadius = 0.1;
    private volatile double[] dhA = {0, -0.42, -0.39, 0, 0, 0};
    private volatile double[] dhD = {0.15, 0, 0, 0.11, 0.095, 0.085};
    private volatile double[] dhAlpha = {Math.PI / 2, 0, 0, Math.PI / 2, -Math.PI / 2, 0};

    public static Configuration getInstance() {
        return INSTANCE;
    }

    @Override
    public RobotInstallation getInstallation() {
        return installation;
    }

    /**
     * Runs the pre-set hooks, makes the installation current and runs the post-set hooks, between
     * the pre and post new-installation program events. A null installation is refused, and so is
     * one a pre-set hook failed on: the current installation then stays. The pins take the names
     * and actions of the installation that becomes current.
     */
    public synchronized boolean setInstallation(final RobotInstallation newInstallation) {
        if (newInstallation == null) {
            return false;
        }
        RobotInstallation oldInstallation = installation;
        EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.PRE_NEW_INSTALLATION));
        try {
            for (PreSetInstallation each : preSetInstallations) {
                each.preLoad(oldInstallation, newInstallation);
            }
        } catch (RuntimeException e) {
            Log.error("Installation " + newInstallation + " refused", e);
            EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.POST_NEW_INSTALLATION));
            return false;
        }
        installation = newInstallation;
        newInstallation.applyPinNamesAndActions();
        for (PostSetInstallation each : postSetInstallations) {
            try {
                each.postLoad(newInstallation);
            } catch (RuntimeException e) {
                Log.error("Post-set of installation " + newInstallation + " failed", e);
            }
        }
        EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.POST_NEW_INSTALLATION));
        // The screens read the current installation when told of a load, so they are told again
        // now that it is current (the load and create events come before this).
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationLoaded(newInstallation);
            }
        });
        return true;
    }

    @Override
    public double getVJointDefault() {
        return vJointDefault;
    }

    @Override
    public double getAJointDefault() {
        return aJointDefault;
    }

    @Override
    public double getVToolDefault() {
        return vToolDefault;
    }

    @Override
    public double getAToolDefault() {
        return aToolDefault;
    }

    @Override
    public double getEqRadius() {
        return eqRadius;
    }

    @Override
    public double[] getDHa() {
        return dhA.clone();
    }

    @Override
    public double[] getDHd() {
        return dhD.clone();
    }

    @Override
    public double[] getDHalpha() {
        return dhAlpha.clone();
    }

    @Override
    public RobotStatePackageType getPackageType() {
        return RobotStatePackageType.CONFIGURATION_DATA;
    }

    @Override
    public void initialize(RobotState robotState) {
    }

    @Override
    public int consume(DataInput stream, int packageSize) throws IOException {
        vJointDefault = stream.readDouble();
        aJointDefault = stream.readDouble();
        vToolDefault = stream.readDouble();
        aToolDefault = stream.readDouble();
        eqRadius = stream.readDouble();
        dhA = readSix(stream);
        dhD = readSix(stream);
        dhAlpha = readSix(stream);
        return 23 * 8;
    }

    private static double[] readSix(DataInput stream) throws IOException {
        double[] result = new double[6];
        for (int i = 0; i < 6; i++) {
            result[i] = stream.readDouble();
        }
        return result;
    }
}
