package gui.program.calibration;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.polyscope.program.ProgramCorrectionService;

import gui.installation.services.LookupServiceFacade;
import gui.polyscope.CalibrationModeService;
import gui.polyscope.ProgramModeHolder;
import gui.program.KinematicsCalibration;
import gui.program.ProgramMetaDataComponent;
import gui.program.ProgramRootNode;
import gui.swing.taskprogress.TaskMonitor;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import javax.inject.Provider;

/**
 * Shared base for the conversion models. It holds the last valid controller kinematics and the
 * waypoint correction step.
 */
public abstract class KinematicConversionModel {

	private CalibrationModeService calibrationModeService;
	/**
	 * The last valid kinematics read from the controller. It is returned unchanged whenever the
	 * current read is unusable or the robot is not powered.
	 */
	private KinematicsCalibration kinematics;
	protected TaskMonitor taskMonitor;
	private Provider<ProgramCorrectionService> programCorrectionServiceProvider;
	private Provider<KinematicsCalibration> kinematicsProvider;

	public KinematicConversionModel(CalibrationModeService calibrationModeService, TaskMonitor taskMonitor,
			Provider<ProgramCorrectionService> programCorrectionServiceProvider, Provider<KinematicsCalibration> kinematicsProvider){
		this.calibrationModeService = calibrationModeService;
		this.taskMonitor = taskMonitor;
		this.programCorrectionServiceProvider = programCorrectionServiceProvider;
		this.kinematicsProvider = kinematicsProvider;
	}

	/**
	 * Compares the kinematics stored in the program with the most recent kinematics of the robot
	 * and, depending on which of checksum, delta theta and DH-parameters changed, corrects or converts the program.
	 * @param program         program to check the kinematics
	 * @return true if a change of the kinematics was detected and handled
	 */
	public abstract boolean convertProgram(ProgramRootNode program);


	/**
	 * Corrects only in Calibration program mode, only when the service finds the correction
	 * applicable, and only after the user answers OK. Returns true only if the correction was
	 * applied.
	 */
	protected boolean tryToCorrectTheProgram(ProgramRootNode current, ProgramRootNode programLoaded) {
		if (LookupServiceFacade.get(ProgramModeHolder.class).getMode() != ProgramModeHolder.ProgramMode.Calibration) { // no need to make correction in any other program mode
			return false;
		}
		if (!programCorrectionServiceProvider.get().isProgramCorrectionApplicable(current.getInstallationFileName(),
				current.getComponent(KinematicDataComponent.class).getKinematics(), current.getComponent(ProgramMetaDataComponent.class).getRobotIdentification())) {
			return false;
		}
		// ask user and correct program
		DialogReturnValue applyProgramCorrection = URDialogCreator.confirmMessageDialog(
                LanguagePack.getConfirmationMessages().confirmCorrectProgramWaypoints()
        );
		if (applyProgramCorrection == DialogReturnValue.OK) {
			return programCorrectionServiceProvider.get().applyProgramCorrection(current.getInstallationFileName(), programLoaded);
		}
		return false;
	}


	/**
	 * Method makes checks:
     *  <ol>
	 *  <li>kinematics from Controller is valid</li>
	 *  <li>the robot is powered on</li>
     *  <li>the robot is changed</li>
     *  </ol>
	 *  In case there is a replaced robot and the current mode is not {@link CalibrationModeService.CalibrationMode#CALIBRATION_MODE calibration}
     * an error dialog is shown.
     * @return the last valid kinematics read from the controller, or null if none was read yet
     */
    protected KinematicsCalibration mostRecentKinematics() {
        RobotState rs = RobotState.getLatestRobotState();
        KinematicsCalibration kinematicsFromController = kinematicsProvider.get();
        // These are the modes counted as powered on. In any other mode, the cached kinematics are
        // returned without being refreshed.
        boolean robotOn = EqualsUtil.equalsOneOf(rs.robotMode, RobotMode.POWER_ON, RobotMode.IDLE, RobotMode.BACKDRIVE, RobotMode.RUNNING);
		if (kinematicsFromController != null && kinematicsFromController.isValidKinematics() &&
				kinematicsFromController.isValidChecksum() && robotOn) {
            boolean showDialog = calibrationModeService.getMode() != CalibrationModeService.CalibrationMode.CALIBRATION_MODE;
            // A replaced robot shows up as a checksum change against the cached kinematics. On the
            // first valid read nothing is cached yet, so no dialog is shown. The dialog is
            // suppressed in calibration mode.
            if (kinematics != null && kinematicsFromController.checksumChanged(kinematics) && showDialog) {
				// we have a new robot
                ErrorMessage errorMessage = new ErrorMessage(
                        LanguagePack.getTextResource().kinematicsHasChanged(),
                        LanguagePack.getTextResource().robotIsReplaced(),
                        LanguagePack.getTextResource().reloadProgramSuggestion());
                URDialogCreator.showErrorDialog(errorMessage);
            }
            // The cache is replaced on every valid read, so a replacement is reported once, not on
            // every call.
            kinematics = kinematicsFromController.clone();
		}
		return kinematics;
	}

}
