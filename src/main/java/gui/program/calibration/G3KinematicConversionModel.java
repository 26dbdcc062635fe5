/*
 * Compares the kinematics saved in a program with the robot's latest valid kinematics. Depending
 * on which of checksum, delta theta and DH parameters differ, it first offers a program
 * correction, then asks the user whether to convert. A forward conversion keeps each position
 * node's joint angles and recomputes its tool pose from them. An inverse conversion keeps tool
 * poses and solves new joint angles. Both run as cancellable ParallelTasks on the shared
 * taskMonitor, and the program's stored kinematics are replaced only after the task has run.
 */
package gui.program.calibration;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.util.concurrent.ParallelTask;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.CalibrationStatus;
import com.ur.view.hmc.ControllerRPC;
import com.ur.view.hmc.HMC;
import com.ur.view.polyscope.program.ProgramCorrectionService;

import gui.polyscope.CalibrationModeService;
import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.position.PositionNode;
import gui.swing.taskprogress.TaskMonitor;
import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;
import gui.tools.URDialogCreator;

import java.util.Enumeration;
import java.util.Vector;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.vecmath.Point3d;

@Singleton
public class G3KinematicConversionModel extends KinematicConversionModel {

	
	/**
	 * Hands the base class the recipe's last-value provider, so mostRecentKinematics reads the
	 * newest calibration on each call.
	 */
	@Inject
	public G3KinematicConversionModel (CalibrationModeService calibrationModeService,
	                                   TaskMonitor taskMonitor,
	                                   Provider<ProgramCorrectionService> programCorrectionServiceProvider,
	                                   @Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe) {
		super(calibrationModeService, taskMonitor, programCorrectionServiceProvider, calibrationRecipe.lastProvider());
	}
	
	/**
	 * Returns true whenever a change was found and handled, even if the user cancelled. It returns
	 * false for a null program, when there are no valid latest kinematics, when conversion is
	 * disabled, when nothing changed, or when the program lacked valid kinematics.
	 */
	@Override
	public boolean convertProgram(ProgramRootNode program) {
		if (program == null) {
			return false;
		}
		KinematicsCalibration mostRecentKinematics = mostRecentKinematics();
		if (mostRecentKinematics != null && mostRecentKinematics.isValidChecksum()) {
			if (program.getComponent(KinematicDataComponent.class).isDisableKinematicsConversion()) {
				return false;
			}
			KinematicsCalibration kinematics = program.getComponent(KinematicDataComponent.class).getKinematics();
			if (kinematics != null && kinematics.isValidChecksum()) {
				boolean checksumChanged = kinematics.checksumChanged(mostRecentKinematics);
				boolean deltaThetaChanged = kinematics.deltaThetaChanged(mostRecentKinematics);
				boolean a_d_alphaChanged = kinematics.changedDHParameters(mostRecentKinematics);
				// Linearized counts only when both the robot's and the program's calibrations are
				// LINEARIZED.
				boolean robotLinearized = mostRecentKinematics.getStatus() == CalibrationStatus.LINEARIZED
                        && kinematics.getStatus() == CalibrationStatus.LINEARIZED;
				
				// Both answers start as CANCEL, so a branch that shows no dialog leaves them at
				// CANCEL for the outcome chain below.
				DialogReturnValue forwardVal = DialogReturnValue.CANCEL;
				DialogReturnValue inverseVal = DialogReturnValue.CANCEL;
				
				if (!checksumChanged && !deltaThetaChanged && !a_d_alphaChanged) {
					// nothing changed
					return false;
				}
				boolean programIsCorrected = false;
				if (checksumChanged && deltaThetaChanged && !a_d_alphaChanged) {
					programIsCorrected = tryToCorrectTheProgram(program, ProgramRootNodeLoad.programLoaded);
					if (!programIsCorrected) {
						inverseVal = confirmMessage(LanguagePack.getConfirmationMessages().confirmInversionRough());
					}
				} else if (checksumChanged && a_d_alphaChanged && robotLinearized) {
					inverseVal = confirmMessage(LanguagePack.getConfirmationMessages()
							.confirmLinearizedKinematicsInverseConversion());
				} else if (!checksumChanged && (deltaThetaChanged || a_d_alphaChanged)) {
					forwardVal = confirmMessage(LanguagePack.getConfirmationMessages()
							.confirmForwardKinematicsConversion());
				} else if (checksumChanged && !deltaThetaChanged && !a_d_alphaChanged) {
					programIsCorrected = tryToCorrectTheProgram(program, ProgramRootNodeLoad.programLoaded);
					if (!programIsCorrected) {
						forwardVal = confirmMessage(LanguagePack.getConfirmationMessages().confirmForwardMissingKinematicsConversion());
					}
				} else if (checksumChanged && a_d_alphaChanged && !robotLinearized) {
					programIsCorrected = tryToCorrectTheProgram(program, ProgramRootNodeLoad.programLoaded);
					if (!programIsCorrected) {
						forwardVal = confirmMessage(LanguagePack.getConfirmationMessages().confirmForwardNotLinearizedKinematicsConversion());
					}
				}
				// At most one of the two answers can differ from CANCEL, because only one branch
				// runs. The order of the checks therefore only picks forward or inverse handling.
				if (forwardVal == DialogReturnValue.YES) {
					recalculateGraphics(program);
					// The latest kinematics are stored after recalculation, so the next call sees
					// no change and does not ask again.
					program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
					showMessageWithTitle();
				} else if (inverseVal == DialogReturnValue.YES) {
					recalculateMotions(program);
					program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
					showMessageWithTitle();
				} else if (forwardVal == DialogReturnValue.NO || inverseVal == DialogReturnValue.NO) {
					program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
					URDialogCreator.showTitledMessageDialog(LanguagePack.getTextResource().programKinematicsConversion(),
							LanguagePack.getTextResource().programKinematicsConversionNotDone());
				} else if (forwardVal == DialogReturnValue.CANCEL || inverseVal == DialogReturnValue.CANCEL || programIsCorrected) {
					// disable conversion
					program.getComponent(KinematicDataComponent.class).setDisableKinematicsConversion(true);
				}
				return true;
			} else {
				// A program without valid kinematics adopts the robot's latest ones without
				// conversion and reports no change.
				program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
				return false;
			}
		} else {
			return false;
		}
	}


	/**
	 * Runs inverse kinematics for every usable position node and collects all results before
	 * changing any node. If any solve failed, the user is asked before the results are applied.
	 */
	private void recalculateMotions(final ProgramRootNode program) {
		if (program == null) {
			return;
		}
		// The two vectors are parallel: entry i of jpvvec is the solved joint vector for entry i
		// of posvec.
		final Vector<PositionNode> posvec = new Vector<>();
		final Vector<JointPositionVector> jpvvec = new Vector<>();
		// Counts every tree node to use as the progress maximum, because run() advances progress
		// once per enumerated node.
		int totalNumber = 0;
		Enumeration<?> e = program.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			totalNumber++;
			e.nextElement();
		}
		ParallelTask recalculateMotionsTask = new ParallelTask(LanguagePack.getTextResource().inProgress(), totalNumber, true) {
			@Override
			public void run() {
				boolean allAreOK = true;
				Enumeration<?> e = program.breadthFirstEnumeration();
				// Cancelling ends the scan early. Nodes collected up to that point still go
				// through the confirmation and apply steps below.
				while (e.hasMoreElements() && !isCancelled()) {
					taskMonitor.increaseProgress();
					Object o = e.nextElement();
					if (o instanceof PositionNode) {
						PositionNode pn = (PositionNode)o;
						// Only nodes with a defined joint vector, a tool position and an axis
						// angle are solved; all others are left as they are.
						if (pn.getJointPositionVector() != null &&
						pn.getToolPosition() != null &&
						pn.getToolAxisAngle() != null &&
						!pn.getJointPositionVector().isUndefined()) {
							ControllerRPC hmc = new HMC();
								// Calculate Inverse kinematics
							JointPositionVector jpv;
								// Solves joints for the node's stored tool pose, passing its
								// current joint vector along.
								jpv = hmc.getInverseKinematics(pn.getToolPosition(),
										pn.getToolAxisAngle(), pn.getJointPositionVector());
							// A failed solve is recorded as an empty joint vector and marks the
							// batch as not fully solved.
							if (jpv == null) {
								allAreOK = false;
								jpv = new JointPositionVector(); // empty
							}
								posvec.add(pn);
								jpvvec.add(jpv);
							}
						}
					}
				// Only CANCEL aborts with no node changed; any other answer applies every result,
				// including the empty vectors.
				if (!allAreOK) {
					DialogReturnValue res = URDialogCreator.confirmMessageDialog(
							LanguagePack.getConfirmationMessages().confirmChangeMotionOnToolCenterPoint());
					if (res == DialogReturnValue.CANCEL) {
						return;
					}
				}
				// Extends the progress maximum by the number of nodes to update, so the apply
				// loop's increments fit the bar.
				taskMonitor.addMaxProgress(posvec.size());
				for (int i = 0; i < posvec.size(); i++) {
					taskMonitor.increaseProgress();
					PositionNode pn = posvec.elementAt(i);
					pn.setPosition(jpvvec.elementAt(i), pn.getToolPosition(), pn.getToolAxisAngle());
				}
			}
		};
		runRecalculation(recalculateMotionsTask);
	}
	
	/**
	 * Keeps each node's joint vector and recomputes its tool pose with forward kinematics. The
	 * node count comes from a breadth-first pass and the work from a preorder pass, so both see
	 * the same number of nodes.
	 */
	private void recalculateGraphics(final ProgramRootNode program) {
		if (program == null) {
			return;
		}
		int totalNumber = 0;
		Enumeration<?> e = program.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			totalNumber++;
			e.nextElement();
		}
		ParallelTask recalculateGraphicsTask = new ParallelTask(LanguagePack.getTextResource().inProgress(),
				totalNumber, true) {
			@Override
			public void run() {
					Enumeration<?> e = program.preorderEnumeration();
					while (e.hasMoreElements() && !isCancelled()) {
						taskMonitor.increaseProgress();
						Object o = e.nextElement();
						if (o instanceof PositionNode) {
							// Exceptions are caught per node and logged, so one failing node does
							// not stop the rest.
							try {
							PositionNode pn = (PositionNode)o;
							if (!pn.getJointPositionVector().isUndefined()) {
									ControllerRPC hmc = new HMC();
									double[] res = hmc.getTCPPose(pn.getJointPositionVector()).toArray();
									if (res != null) {
										// The first three pose values become the tool position and
										// the last three the axis angle, matching the pair that
										// recalculateMotions passes to setPosition.
										pn.setPosition(pn.getJointPositionVector(), new Point3d(res[0], res[1], res[2]),
												new Point3d(res[3], res[4], res[5]));
									}
								}
							} catch (Exception ex) {
								Log.error("TCPPositionsTab.recalculate graphics: exception: ", ex);
							}
						}
					}
			}
		};
		runRecalculation(recalculateGraphicsTask);
	}
	
	/**
	 * convertProgram stores the new kinematics right after this call.
	 */
	private void runRecalculation(ParallelTask task) {
		taskMonitor.runAndWait(task);
	}
	
	/**
	 * Shown only after a YES answer led to a forward or inverse conversion.
	 */
	private void showMessageWithTitle() {
		URDialogCreator.showTitledMessageDialog(LanguagePack.getTextResource().programKinematicsConversion(),
				LanguagePack.getTextResource().programKinematicsConversionDone());
	}

	/**
	 * In convertProgram, YES converts, NO stores the new kinematics unconverted, and CANCEL
	 * disables further conversion for the program.
	 */
	private DialogReturnValue confirmMessage(LegacyConfirmationMessage message) {
		return URDialogCreator.popupYesNoCancelDialog(message.getTitle(), message.getMessage(),
				LanguagePack.getTextResource().YesConvertProgram(),
				LanguagePack.getTextResource().NoDoNotConvertProgram(),
				LanguagePack.getTextResource().CancelKeepAsking());
	}
	
}
