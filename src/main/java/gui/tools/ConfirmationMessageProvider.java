/*
 * Builds confirmation dialog messages, mostly from localized text. Each method returns a new
 * LegacyConfirmationMessage holding a title, an explanation and a confirm-action label; some
 * methods also pass a fourth, cancel-button label. The only state is the text resource given to
 * the constructor, so the methods are independent and can be called in any order. Arguments are
 * filled into the explanation text, and for the linking and rename methods into the title as well.
 */
package gui.tools;

import com.ur.i18n.TextResource;

public class ConfirmationMessageProvider {
	/**
	 * Source of every string except the literal texts in the measurement-flush and zero-robots
	 * messages.
	 */
	private final TextResource textBundle;

	public ConfirmationMessageProvider(TextResource textBundle) {
		this.textBundle = textBundle;
	}

    /**
     * Takes no arguments; the title, explanation and action label are all fixed keys.
     */
    public LegacyConfirmationMessage confirmDeleteAdvancedSettingsOnForceCard() {
        return new LegacyConfirmationMessage (
                textBundle.confirmDeleteAdvancedSettingsTitle(),
                textBundle.confirmDeleteAdvancedSettingsExplanation(),
                textBundle.confirmDeleteAdvancedSettingsAction());
    }
    
    /**
     * The variable name appears only in the explanation; the title and action label stay the same
     * for every variable.
     */
    public LegacyConfirmationMessage confirmDeleteVariable(String selectedVariable) {
        return new LegacyConfirmationMessage(
                textBundle.confirmDeleteVariableTitle(),
                textBundle.confirmDeleteVariableExplanation(selectedVariable),
                textBundle.confirmDeleteVariableAction());
    }

    /**
     * Both values go into the explanation, name first and address second.
     */
    public LegacyConfirmationMessage confirmDeleteModbusSignal(String modbusName, String ipAddress) {
        return new LegacyConfirmationMessage(
                textBundle.confirmDeleteModbusSignalTitle(),
                textBundle.confirmDeleteModbusSignalExplanation(modbusName, ipAddress),
                textBundle.confirmDeleteModbusSignalAction());
    }

    /**
     * Only the address identifies the unit in the explanation.
     */
    public LegacyConfirmationMessage confirmDeleteModbusUnit(String ipAddress) {
        return new LegacyConfirmationMessage(
                textBundle.confirmDeleteModbusUnitTitle(),
                textBundle.confirmDeleteModbusUnitExplanation(ipAddress),
                textBundle.confirmDeleteModbusUnitAction());
    }

    /**
     * The pattern type is inserted into the explanation only.
     */
    public LegacyConfirmationMessage confirmDeleteProgrammedPositions(String patternType) {
        return new LegacyConfirmationMessage(
                textBundle.confirmDeleteProgrammedPositionsTitle(),
                textBundle.confirmDeleteProgrammedPositionsExplanation(patternType),
                textBundle.confirmDeleteProgrammedPositionsAction());
    }

    /**
     * The subprogram name fills the explanation; the title and action are fixed.
     */
    public LegacyConfirmationMessage confirmLoadSubProgram(String subProgramName) {
        return new LegacyConfirmationMessage(
                textBundle.confirmLoadSubProgramTitle(),
                textBundle.confirmLoadSubProgramExplanation(subProgramName),
                textBundle.confirmLoadSubProgramAction());
    }

    /**
     * Uses the file name rather than a subprogram name in the explanation.
     */
    public LegacyConfirmationMessage confirmClearSubProgram(String fileName) {
        return new LegacyConfirmationMessage(
                textBundle.confirmClearSubProgramTitle(),
                textBundle.confirmClearSubProgramExplanation(fileName),
                textBundle.confirmClearSubProgramAction());
    }

    /**
     * No arguments; its keys are named for motion changes even though the method mentions the tool
     * centre point.
     */
    public LegacyConfirmationMessage confirmChangeMotionOnToolCenterPoint() {
        return new LegacyConfirmationMessage(
                textBundle.confirmChangeMotionTitle(),
                textBundle.confirmChangeMotionExplanation(),
                textBundle.confirmChangeMotionAction());
    }

    /**
     * The file name goes into the explanation only.
     */
    public LegacyConfirmationMessage confirmDeleteFile(String name) {
        return new LegacyConfirmationMessage(
                textBundle.confirmDeletionOfFileTitle(),
                textBundle.confirmDeletionOfFileExplanation(name),
                textBundle.confirmDeletionOfFileAction());
    }

	/**
	 * The name of the existing file is shown in the explanation.
	 */
	public LegacyConfirmationMessage confirmOverwriteFile(String existing) {
		return new LegacyConfirmationMessage(
				textBundle.confirmOverwriteFileTitle(),
				textBundle.confirmOverwriteFileExplanation(existing),
				textBundle.confirmOverwriteFileAction());
	}

    /**
     * Same three-part shape as confirmUpdate, but built from the downgrade keys.
     */
    public LegacyConfirmationMessage confirmDowngrade() {
        return new LegacyConfirmationMessage(
                textBundle.confirmDowngradeTitle(),
                textBundle.confirmDowngradeExplanation(),
                textBundle.confirmDowngradeAction());
    }

    public LegacyConfirmationMessage confirmUpdate() {
        return new LegacyConfirmationMessage(
                textBundle.confirmUpdateTitle(),
                textBundle.confirmUpdateExplanation(),
                textBundle.confirmUpdateAction());
    }


    /**
     * No arguments; all three strings come from the USB-format keys.
     */
    public LegacyConfirmationMessage confirmFormatUsbDrive() {
        return new LegacyConfirmationMessage(
                textBundle.confirmFormatUsbDriveTitle(),
                textBundle.confirmFormatUsbDriveExplanation(),
                textBundle.confirmFormatUsbDriveAction());
    }

    /**
     * Uses literal English strings instead of the text resource, so the text does not change with
     * the language setting; the explanation and action label are the same string.
     */
    public LegacyConfirmationMessage confirmDisconnectAndFlushMeasurements() {
        return new LegacyConfirmationMessage("Warning", "Disconnect and flush measurements", "Disconnect and flush measurements");
    }

    /**
     * Also literal English text, with the explanation repeated as the action label.
     */
    public LegacyConfirmationMessage confirmZeroAllRobotsAtThisPosition() {
        return new LegacyConfirmationMessage("Warning", "Zero all robot to this position", "Zero all robot to this position");
    }
    
    /**
     * Argument order flips when filling the description: currentInstallationFileName is passed
     * first and programInstallationFileName second. The fourth argument supplies the cancel label.
     */
    public LegacyConfirmationMessage confirmSetDefaultInstallationOrUseItForNow(String programInstallationFileName, String currentInstallationFileName) {
        return new LegacyConfirmationMessage(
                textBundle.confirmSetDefaultInstallationForProgramTitle(),
                textBundle.confirmSetDefaultInstallationOrUseItForNowDescription(currentInstallationFileName, programInstallationFileName),
                textBundle.confirmSetDefaultInstallationForProgramAction(),
                textBundle.cancelSetDefaultInstallationForProgramAction());
    }

	/**
	 * The name is inserted into both the title and the explanation.
	 */
	public LegacyConfirmationMessage confirmLinkingOfFeatures(String name) {
		return new LegacyConfirmationMessage(
				textBundle.confirmLinkFeaturesTitle(name),
				textBundle.confirmLinkFeaturesExplanation(name),
				textBundle.confirmLinkFeaturesAction());
	}

	/**
	 * Like the feature version, the name appears in both the title and the explanation.
	 */
	public LegacyConfirmationMessage confirmLinkingOfWaypoints(String name) {
		return new LegacyConfirmationMessage(
				textBundle.confirmLinkWaypointTitle(name),
				textBundle.confirmLinkWaypointExplanation(name),
				textBundle.confirmLinkWaypointAction());
	}

	/**
	 * subProgramName goes into the title and commonName into the explanation.
	 */
	public LegacyConfirmationMessage confirmRenameVariableInSubProgram(String subProgramName, String commonName) {
		return new LegacyConfirmationMessage(
				textBundle.confirmMakeSubProgramsVariableUniqueTitle(subProgramName),
				textBundle.confirmMakeSubProgramsVariableUniqueExplanation(commonName),
				textBundle.confirmMakeSubProgramsVariableUniqueAction());
	}
    /**
     * This method and the four after it share the kinematic conversion title and action keys; only
     * the explanation key differs.
     */
    public LegacyConfirmationMessage confirmInversionRough() {
        return new LegacyConfirmationMessage(
                textBundle.confirmKinemeticConversionTitle(),
                textBundle.confirmRoughKinemeticInverseConversionExplanation(),
                textBundle.confirmKinemeticConversionAction());
    }
    /**
     * Same title and action as the other conversions, with the linearized-inverse explanation.
     */
    public LegacyConfirmationMessage confirmLinearizedKinematicsInverseConversion() {
        return new LegacyConfirmationMessage(
                textBundle.confirmKinemeticConversionTitle(),
                textBundle.confirmLinearizedKinemeticInverseConversionExplanation(),
                textBundle.confirmKinemeticConversionAction());
    }
    /**
     * Forward-conversion variant of the shared kinematic message.
     */
    public LegacyConfirmationMessage confirmForwardKinematicsConversion() {
        return new LegacyConfirmationMessage(
                textBundle.confirmKinemeticConversionTitle(),
                textBundle.confirmForwardKinemeticConversionExplanation(),
                textBundle.confirmKinemeticConversionAction());
    }
    /**
     * Variant used for the forward conversion when data is missing, going by its explanation key.
     */
    public LegacyConfirmationMessage confirmForwardMissingKinematicsConversion() {
        return new LegacyConfirmationMessage(
                textBundle.confirmKinemeticConversionTitle(),
                textBundle.confirmForwardMissingKinemeticConversionExplanation(),
                textBundle.confirmKinemeticConversionAction());
    }
    /**
     * Last of the five conversion variants, with the not-linearized forward explanation.
     */
    public LegacyConfirmationMessage confirmForwardNotLinearizedKinematicsConversion() {
        return new LegacyConfirmationMessage(
                textBundle.confirmKinemeticConversionTitle(),
                textBundle.confirmForwardNotLinearaizedKinemeticConversionExplanation(),
                textBundle.confirmKinemeticConversionAction());
    }
    public LegacyConfirmationMessage confirmCorrectProgramWaypoints() {
        return new LegacyConfirmationMessage(
                textBundle.confirmCorrectProgramWaypointsTitle(),
                textBundle.confirmCorrectProgramWaypointsExplanation(),
                textBundle.confirmCorrectProgramWaypointsAction());
    }
    /**
     * No arguments; all text comes from the safety-limits keys.
     */
    public LegacyConfirmationMessage confirmCustomizedSafetyLimitsWillBeLost() {
        return new LegacyConfirmationMessage(
                textBundle.confirmCustomizedSafetyLimitsWillBeLostTitle(),
                textBundle.confirmCustomizedSafetyLimitsWillBeLostExplanation(),
                textBundle.confirmCustomizedSafetyLimitsWillBeLostAction());
    }

    /**
     * Shares its title and explanation with the create variant below; only the action label
     * differs (load versus create).
     */
    public LegacyConfirmationMessage confirmUnsavedInstallationChangesOnLoad() {
        return new LegacyConfirmationMessage(
                textBundle.confirmUnsavedInstallationChangesTitle(),
                textBundle.confirmUnsavedInstallationChangesExplanation(),
                textBundle.confirmUnsavedInstallationChangesLoadAction());
    }

    public LegacyConfirmationMessage confirmUnsavedInstallationChangesOnCreate() {
        return new LegacyConfirmationMessage(
                textBundle.confirmUnsavedInstallationChangesTitle(),
                textBundle.confirmUnsavedInstallationChangesExplanation(),
                textBundle.confirmUnsavedInstallationChangesCreateAction());
    }

    /**
     * Four-argument form: the last string is the label for the cancel button.
     */
    public LegacyConfirmationMessage confirmResolveSafetyErrors() {
        return new LegacyConfirmationMessage(
                textBundle.confirmResolveSafetyErrorsTitle(),
                textBundle.confirmResolveSafetyErrorsExplanation(),
                textBundle.confirmResolveSafetyErrorsAction(),
                textBundle.confirmResolveSafetyErrorsCancel());
    }

	/**
	 * Only the title and both button labels come from the text resource; the explanation is a
	 * literal.
	 */
	public LegacyConfirmationMessage confirmChangesToTheSettings() {
		return new LegacyConfirmationMessage(
				textBundle.confirmChangesToTheSettingsTitle(),
				"",
				textBundle.confirmChangesToTheSettingsAction(),
				textBundle.confirmChangesToTheSettingsCancel());
	}

	/**
	 * Paired with confirmApplySafetySettingsOrRevert; the two use separate keys for all four
	 * strings.
	 */
	public LegacyConfirmationMessage confirmApplySafetySettingsOrCancel() {
		return new LegacyConfirmationMessage(
				textBundle.confirmApplySafetySettingsOrCancelTitle(),
				textBundle.confirmApplySafetySettingsOrCancelExplanation(),
				textBundle.confirmApplySafetySettingsOrCancelAction(),
				textBundle.confirmApplySafetySettingsOrCancelCancel());
	}

	public LegacyConfirmationMessage confirmApplySafetySettingsOrRevert() {
		return new LegacyConfirmationMessage(
				textBundle.confirmApplySafetySettingsOrRevertTitle(),
				textBundle.confirmApplySafetySettingsOrRevertExplanation(),
				textBundle.confirmApplySafetySettingsOrRevertAction(),
				textBundle.confirmApplySafetySettingsOrRevertCancel());
	}

	/**
	 * Three-argument form with no custom cancel label.
	 */
	public LegacyConfirmationMessage confirmUnsavedChanges() {
		return new LegacyConfirmationMessage(
				textBundle.confirmUnsavedChangesTitle(),
				textBundle.confirmUnsavedChangesExplanation(),
				textBundle.confirmUnsavedChangesAction());
	}

}
