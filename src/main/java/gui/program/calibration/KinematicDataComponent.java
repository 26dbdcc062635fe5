package gui.program.calibration;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;

/**
 * The robot kinematics a program was taught with, saved with the program, and whether the user
 * declined to convert the program to the robot's current kinematics.
 */
public class KinematicDataComponent implements ProgramRootNode.ProgramComponent {
    private KinematicsCalibration kinematics;
    private boolean disableKinematicsConversion = false;

    @Override
    public Class<? extends ProgramRootNode.ProgramComponent> getType() {
        return KinematicDataComponent.class;
    }

    public KinematicsCalibration getKinematics() {
        return kinematics;
    }

    public void setKinematics(KinematicsCalibration kinematics) {
        this.kinematics = kinematics;
    }

    public boolean isDisableKinematicsConversion() {
        return disableKinematicsConversion;
    }

    public void setDisableKinematicsConversion(boolean disableKinematicsConversion) {
        this.disableKinematicsConversion = disableKinematicsConversion;
    }
}
