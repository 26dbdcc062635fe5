package gui.program.calibration;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;

import gui.program.KinematicsCalibration;

import javax.inject.Inject;

/**
 * Decides whether a program being saved is stamped with the robot's current kinematics: only when
 * the controller has sent kinematics that are valid, so a program never loses the kinematics it
 * was taught with to an unusable reading.
 */
public class KinematicPersistenceStrategy {
    private final Recipe<KinematicsCalibration> calibrationRecipe;

    @Inject
    public KinematicPersistenceStrategy(@Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe) {
        this.calibrationRecipe = calibrationRecipe;
    }

    public boolean updateKinematicsInfo() {
        KinematicsCalibration current = calibrationRecipe.lastProvider().get();
        return current != null && current.isValidKinematics() && current.isValidChecksum();
    }
}
