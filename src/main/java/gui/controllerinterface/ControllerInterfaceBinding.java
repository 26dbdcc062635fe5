package gui.controllerinterface;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.monitor.Source;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.controllerinterface.SendToController;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.hmc.ControllerRPC;
import com.ur.view.hmc.HMC;
import com.ur.view.runtimeexception.RuntimeExceptionMessageConsumer;
import com.ur.view.stream.KinematicCalibrationModelSource;
import com.ur.view.system.firmwareupdate.FirmwareUpdateMessageConsumer;

import gui.program.KinematicsCalibration;

/**
 * Binds the controller link: the requests to the controller (HMC), the script sender, the robot
 * message consumers that no other binder registers, and the kinematics source that the
 * KINEMATICS_INFO consumer emits to.
 */
public class ControllerInterfaceBinding implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        binder.bindClass(ControllerRPC.class, HMC.class);
        binder.bindInstance(SendToController.class, new SendToController() {
            @Override
            public void send(String script) {
                ControllerSocket.writeBytes(script);
            }
        });
        final KinematicCalibrationModelSource kinematics = new KinematicCalibrationModelSource();
        binder.bindInstance(KinematicCalibrationModelSource.class, kinematics);
        binder.bindRecipe(KinematicsCalibration.class, kinematics.recipe(), KinematicCalibrationModelSource.class.getAnnotation(Source.class));
        binder.bindKeyToExtensionPoint(RobotMessageType.RUNTIME_EXCEPTION, RobotMessageConsumer.class, RuntimeExceptionMessageConsumer.class);
        binder.bindKeyToExtensionPoint(RobotMessageType.FIRMWARE_UPDATE, RobotMessageConsumer.class, FirmwareUpdateMessageConsumer.class);
        // ControllerSocket receives the robot message consumers bound for each message type.
        binder.requestStaticBinding(ControllerSocket.class);
    }

    /**
     * Nothing is made here: InitThread hands the consumers to ControllerSocket and starts it.
     */
    @Override
    public void load(Builder builder) {
    }
}
