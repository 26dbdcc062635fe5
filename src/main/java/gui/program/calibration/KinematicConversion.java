/*
 * Static entry point that forwards conversion to the injected KinematicConversionModel and
 * attaches kinematics to programs. Both static setters must be injected before any other method is
 * called.
 */
package gui.program.calibration;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;

import javax.inject.Inject;

@SuppressWarnings("StaticVariableMayNotBeInitialized")
public class KinematicConversion {
	private static KinematicConversionModel kinematicConversionModel;
	private static Recipe<KinematicsCalibration> calibrationRecipe;
	
	@Inject
	public static void setKinematicConversionModel(KinematicConversionModel kinematicConversionModel) {
		KinematicConversion.kinematicConversionModel = kinematicConversionModel;
	}

	@Inject
	public static void setCalibrationRecipe(@Source(KinematicsCalibration.class)  Recipe<KinematicsCalibration> calibrationRecipe) {
		KinematicConversion.calibrationRecipe = calibrationRecipe;
	}
	
	public static boolean convertProgram(ProgramRootNode program) {
		return kinematicConversionModel.convertProgram(program);
	}
	
	/**
	 * A program without kinematics gets the latest calibration, marked invalid. A program that
	 * already has kinematics gets them marked valid. If no calibration is available yet, the
	 * program keeps null.
	 */
	public static void attachKinematics(ProgramRootNode program) {
		KinematicsCalibration kinematics = program.getComponent(KinematicDataComponent.class).getKinematics();
		if (kinematics == null) {
			kinematics = calibrationRecipe.lastProvider().get();
			program.getComponent(KinematicDataComponent.class).setKinematics(kinematics);
			if (kinematics != null) {
				kinematics.setValidKinematics(false);
			}
		} else {
			kinematics.setValidKinematics(true);
		}
	}

}
