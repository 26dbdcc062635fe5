/*
 * Acts only in the Calibration program mode and never shows a conversion question of its own. For
 * changes that can be corrected, it first rewrites fixed waypoints through
 * G5ProgramCorrectionKinematicStrategy and then tries the program correction.
 */
package gui.program.calibration;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.view.constants.dev.CalibrationStatus;
import com.ur.view.polyscope.program.ProgramCorrectionService;

import gui.installation.services.LookupServiceFacade;
import gui.polyscope.CalibrationModeService;
import gui.polyscope.ProgramModeHolder;
import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.swing.taskprogress.TaskMonitor;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class G5KinematicConversionModel extends KinematicConversionModel {

	@Inject
	public G5KinematicConversionModel (CalibrationModeService calibrationModeService,
	                                   TaskMonitor taskMonitor,
	                                   Provider<ProgramCorrectionService> programCorrectionServiceProvider,
	                                   @Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe) {
		super(calibrationModeService, taskMonitor, programCorrectionServiceProvider, calibrationRecipe.lastProvider());
	}
	
	@Override
	public boolean convertProgram(ProgramRootNode program) {
		// The mode check comes before the null check, so outside Calibration mode even a null
		// program returns false.
		if (LookupServiceFacade.get(ProgramModeHolder.class).getMode() != ProgramModeHolder.ProgramMode.Calibration) { // no need to make conversion in any other program mode
			return false;
		}
		
		if (program == null) {
			return false;
		}
		KinematicsCalibration mostRecentKinematics = mostRecentKinematics();
		if (mostRecentKinematics != null && mostRecentKinematics.isValidChecksum()) {
			KinematicsCalibration kinematics = program.getComponent(KinematicDataComponent.class).getKinematics();
			if (kinematics != null && kinematics.isValidChecksum()) {
				boolean checksumChanged = kinematics.checksumChanged(mostRecentKinematics);
				boolean deltaThetaChanged = kinematics.deltaThetaChanged(mostRecentKinematics);
				boolean a_d_alphaChanged = kinematics.changedDHParameters(mostRecentKinematics);
				boolean robotLinearized = mostRecentKinematics.getStatus() == CalibrationStatus.LINEARIZED
						&& kinematics.getStatus() == CalibrationStatus.LINEARIZED;

				if (!checksumChanged && !deltaThetaChanged && !a_d_alphaChanged) {
					// nothing changed
					return false;
				}
				// These are the three cases that can be corrected. A DH change on a linearized
				// robot, or a change with the checksum unchanged, falls through and still returns
				// true with nothing done.
				if ((checksumChanged && deltaThetaChanged && !a_d_alphaChanged) // fine
						|| (checksumChanged && !deltaThetaChanged && !a_d_alphaChanged) // missing
						|| (checksumChanged && a_d_alphaChanged && !robotLinearized)) {
					G5ProgramCorrectionKinematicStrategy strategy = new G5ProgramCorrectionKinematicStrategy();
					// The waypoints are rewritten before the correction service reads the program.
					strategy.prepareProgramKinematicsCalibrationForCorrection(program.getProgramRoot(), kinematics);
					// The result is ignored, so a declined or failed correction still returns
					// true.
					tryToCorrectTheProgram(program, ProgramRootNodeLoad.programLoaded);
				}
				return true;
			} else {
				// A program without valid kinematics adopts the latest ones and reports no change.
				program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
				return false;
			}
		} else {
			return false;
		}
	}
}
