/*
 * Each method looks up the text whose key is its own name, spelled identically, and passes any
 * parameters on unchanged in their declared order. The class adds no logic and no state beyond the
 * shared lookup. The methods are kept in case-insensitive alphabetical order of their keys, so a
 * new text goes where its key sorts.
 */
package com.ur.i18n;

/**
 * The program's texts, one method each. The texts are read from i18n/texts.properties, keyed by
 * the method name, and the arguments are formatted into them.
 */
public class TextResource {

    /**
     * The lookup that every method delegates to. It is set once by the constructor and never
     * replaced.
     */
    private final Texts texts;

    /**
     * Only stores the lookup. TextResource itself reads nothing until a method is called.
     */
    public TextResource(Texts texts) {
        this.texts = texts;
    }

    /**
     * The text of the key, or the key itself when there is none.
     */
    public String get(String key) {
        // Open lookup for keys that have no method of their own. Each named method below is this
        // same call with a fixed key.
        return texts.get(key);
    }

    /**
     * The lookup receives location first and analogIndex second, so the text must expect the
     * location before the index.
     */
    public String AnalogInputRangeNowMapsToOther(String location, int analogIndex) {
        return texts.get("AnalogInputRangeNowMapsToOther", location, analogIndex);
    }

    /**
     * Same shape as the method above, but with the removed range first and then the index.
     */
    public String AnalogInputRangeRemoved(String range, int analogIndex) {
        return texts.get("AnalogInputRangeRemoved", range, analogIndex);
    }

    /**
     * The title of the analog range family takes no arguments, unlike its two siblings above.
     */
    public String AnalogInputRangeRemovedTitle() {
        return texts.get("AnalogInputRangeRemovedTitle");
    }

    /**
     * Unless a parameter is listed, each method passes only its fixed key, so the text for that
     * key must need no arguments.
     */
    public String AvailableTCPs() {
        return texts.get("AvailableTCPs");
    }

    public String calibrateScreen() {
        return texts.get("calibrateScreen");
    }

    public String Cancel() {
        return texts.get("Cancel");
    }

    public String CancelKeepAsking() {
        return texts.get("CancelKeepAsking");
    }

    /**
     * This key sits apart from the confirmSetDefaultInstallationForProgram keys only because it
     * starts with "cancel" and the members are sorted by key.
     */
    public String cancelSetDefaultInstallationForProgramAction() {
        return texts.get("cancelSetDefaultInstallationForProgramAction");
    }

    public String cannotStep() {
        return texts.get("cannotStep");
    }

    /**
     * path is forwarded as the only argument of this explanation. The matching title takes none.
     */
    public String cantSaveReportFileExplanation(String path) {
        return texts.get("cantSaveReportFileExplanation", path);
    }

    public String cantSaveReportFileTitle() {
        return texts.get("cantSaveReportFileTitle");
    }

    /**
     * The key string matches the method name letter for letter. Renaming one without the other
     * breaks that match with the texts file.
     */
    public String caugtUnhandledException() {
        return texts.get("caugtUnhandledException");
    }

    public String CenterOfGravity() {
        return texts.get("CenterOfGravity");
    }

    public String changeThisPoint() {
        return texts.get("changeThisPoint");
    }

    public String changeThisPosition() {
        return texts.get("changeThisPosition");
    }

    public String Clear() {
        return texts.get("Clear");
    }

    /**
     * First of four keys with the prefix confirmApplySafetySettingsOrCancel (Action, Cancel,
     * Explanation, Title). The OrRevert family below uses the same four suffixes.
     */
    public String confirmApplySafetySettingsOrCancelAction() {
        return texts.get("confirmApplySafetySettingsOrCancelAction");
    }

    public String confirmApplySafetySettingsOrCancelCancel() {
        return texts.get("confirmApplySafetySettingsOrCancelCancel");
    }

    public String confirmApplySafetySettingsOrCancelExplanation() {
        return texts.get("confirmApplySafetySettingsOrCancelExplanation");
    }

    public String confirmApplySafetySettingsOrCancelTitle() {
        return texts.get("confirmApplySafetySettingsOrCancelTitle");
    }

    public String confirmApplySafetySettingsOrRevertAction() {
        return texts.get("confirmApplySafetySettingsOrRevertAction");
    }

    public String confirmApplySafetySettingsOrRevertCancel() {
        return texts.get("confirmApplySafetySettingsOrRevertCancel");
    }

    public String confirmApplySafetySettingsOrRevertExplanation() {
        return texts.get("confirmApplySafetySettingsOrRevertExplanation");
    }

    public String confirmApplySafetySettingsOrRevertTitle() {
        return texts.get("confirmApplySafetySettingsOrRevertTitle");
    }

    /**
     * A three-key family (Action, Explanation, Title), none of which takes arguments.
     */
    public String confirmChangeMotionAction() {
        return texts.get("confirmChangeMotionAction");
    }

    public String confirmChangeMotionExplanation() {
        return texts.get("confirmChangeMotionExplanation");
    }

    public String confirmChangeMotionTitle() {
        return texts.get("confirmChangeMotionTitle");
    }

    /**
     * This family has Action, Cancel and Title keys but no Explanation key.
     */
    public String confirmChangesToTheSettingsAction() {
        return texts.get("confirmChangesToTheSettingsAction");
    }

    public String confirmChangesToTheSettingsCancel() {
        return texts.get("confirmChangesToTheSettingsCancel");
    }

    public String confirmChangesToTheSettingsTitle() {
        return texts.get("confirmChangesToTheSettingsTitle");
    }

    public String confirmClearSubProgramAction() {
        return texts.get("confirmClearSubProgramAction");
    }

    /**
     * fileName is the only argument. The Action and Title keys of this family take none.
     */
    public String confirmClearSubProgramExplanation(String fileName) {
        return texts.get("confirmClearSubProgramExplanation", fileName);
    }

    public String confirmClearSubProgramTitle() {
        return texts.get("confirmClearSubProgramTitle");
    }

    public String confirmCorrectProgramWaypointsAction() {
        return texts.get("confirmCorrectProgramWaypointsAction");
    }

    public String confirmCorrectProgramWaypointsExplanation() {
        return texts.get("confirmCorrectProgramWaypointsExplanation");
    }

    public String confirmCorrectProgramWaypointsTitle() {
        return texts.get("confirmCorrectProgramWaypointsTitle");
    }

    /**
     * Another Action, Explanation and Title family. All three keys are fixed and take no
     * arguments.
     */
    public String confirmCustomizedSafetyLimitsWillBeLostAction() {
        return texts.get("confirmCustomizedSafetyLimitsWillBeLostAction");
    }

    public String confirmCustomizedSafetyLimitsWillBeLostExplanation() {
        return texts.get("confirmCustomizedSafetyLimitsWillBeLostExplanation");
    }

    public String confirmCustomizedSafetyLimitsWillBeLostTitle() {
        return texts.get("confirmCustomizedSafetyLimitsWillBeLostTitle");
    }

    public String confirmDeleteAdvancedSettingsAction() {
        return texts.get("confirmDeleteAdvancedSettingsAction");
    }

    public String confirmDeleteAdvancedSettingsExplanation() {
        return texts.get("confirmDeleteAdvancedSettingsExplanation");
    }

    public String confirmDeleteAdvancedSettingsTitle() {
        return texts.get("confirmDeleteAdvancedSettingsTitle");
    }

    public String confirmDeleteModbusSignalAction() {
        return texts.get("confirmDeleteModbusSignalAction");
    }

    /**
     * Two arguments, with signalName before ipAddress.
     */
    public String confirmDeleteModbusSignalExplanation(String signalName, String ipAddress) {
        return texts.get("confirmDeleteModbusSignalExplanation", signalName, ipAddress);
    }

    public String confirmDeleteModbusSignalTitle() {
        return texts.get("confirmDeleteModbusSignalTitle");
    }

    public String confirmDeleteModbusUnitAction() {
        return texts.get("confirmDeleteModbusUnitAction");
    }

    /**
     * For the unit, the address is the sole argument.
     */
    public String confirmDeleteModbusUnitExplanation(String ipAddress) {
        return texts.get("confirmDeleteModbusUnitExplanation", ipAddress);
    }

    public String confirmDeleteModbusUnitTitle() {
        return texts.get("confirmDeleteModbusUnitTitle");
    }

    public String confirmDeleteProgrammedPositionsAction() {
        return texts.get("confirmDeleteProgrammedPositionsAction");
    }

    /**
     * patternType is forwarded as given. Nothing here checks or converts it.
     */
    public String confirmDeleteProgrammedPositionsExplanation(String patternType) {
        return texts.get("confirmDeleteProgrammedPositionsExplanation", patternType);
    }

    public String confirmDeleteProgrammedPositionsTitle() {
        return texts.get("confirmDeleteProgrammedPositionsTitle");
    }

    public String confirmDeleteVariableAction() {
        return texts.get("confirmDeleteVariableAction");
    }

    /**
     * variableName is the only argument of the delete-variable explanation.
     */
    public String confirmDeleteVariableExplanation(String variableName) {
        return texts.get("confirmDeleteVariableExplanation", variableName);
    }

    public String confirmDeleteVariableTitle() {
        return texts.get("confirmDeleteVariableTitle");
    }

    public String confirmDeletionOfFileAction() {
        return texts.get("confirmDeletionOfFileAction");
    }

    /**
     * fileName is forwarded unchanged as the only argument.
     */
    public String confirmDeletionOfFileExplanation(String fileName) {
        return texts.get("confirmDeletionOfFileExplanation", fileName);
    }

    public String confirmDeletionOfFileTitle() {
        return texts.get("confirmDeletionOfFileTitle");
    }

    public String confirmDowngradeAction() {
        return texts.get("confirmDowngradeAction");
    }

    public String confirmDowngradeExplanation() {
        return texts.get("confirmDowngradeExplanation");
    }

    public String confirmDowngradeTitle() {
        return texts.get("confirmDowngradeTitle");
    }

    /**
     * A plain three-key family; no argument is passed to any of them.
     */
    public String confirmFormatUsbDriveAction() {
        return texts.get("confirmFormatUsbDriveAction");
    }

    public String confirmFormatUsbDriveExplanation() {
        return texts.get("confirmFormatUsbDriveExplanation");
    }

    public String confirmFormatUsbDriveTitle() {
        return texts.get("confirmFormatUsbDriveTitle");
    }

    /**
     * "Kinemetic" is part of the key exactly as written in the method name. Five explanation keys
     * of this conversion family share one Action and one Title key.
     */
    public String confirmForwardKinemeticConversionExplanation() {
        return texts.get("confirmForwardKinemeticConversionExplanation");
    }

    public String confirmForwardMissingKinemeticConversionExplanation() {
        return texts.get("confirmForwardMissingKinemeticConversionExplanation");
    }

    /**
     * "Linearaized" here and "Linearized" in
     * confirmLinearizedKinemeticInverseConversionExplanation are two separate keys, and each must
     * match its own entry exactly.
     */
    public String confirmForwardNotLinearaizedKinemeticConversionExplanation() {
        return texts.get("confirmForwardNotLinearaizedKinemeticConversionExplanation");
    }

    /**
     * The single Action key shared by the five conversion explanations.
     */
    public String confirmKinemeticConversionAction() {
        return texts.get("confirmKinemeticConversionAction");
    }

    public String confirmKinemeticConversionTitle() {
        return texts.get("confirmKinemeticConversionTitle");
    }

    public String confirmLinearizedKinemeticInverseConversionExplanation() {
        return texts.get("confirmLinearizedKinemeticInverseConversionExplanation");
    }

    public String confirmLinkFeaturesAction() {
        return texts.get("confirmLinkFeaturesAction");
    }

    /**
     * The same featureName is passed to both this explanation and the title below.
     */
    public String confirmLinkFeaturesExplanation(String featureName) {
        return texts.get("confirmLinkFeaturesExplanation", featureName);
    }

    /**
     * This title takes an argument, unlike most title keys in this class.
     */
    public String confirmLinkFeaturesTitle(String featureName) {
        return texts.get("confirmLinkFeaturesTitle", featureName);
    }

    public String confirmLinkWaypointAction() {
        return texts.get("confirmLinkWaypointAction");
    }

    /**
     * waypointName goes to both the explanation and the title of this family.
     */
    public String confirmLinkWaypointExplanation(String waypointName) {
        return texts.get("confirmLinkWaypointExplanation", waypointName);
    }

    public String confirmLinkWaypointTitle(String waypointName) {
        return texts.get("confirmLinkWaypointTitle", waypointName);
    }

    public String confirmLoadSubProgramAction() {
        return texts.get("confirmLoadSubProgramAction");
    }

    /**
     * subProgramName is the only argument. The Action and Title keys take none.
     */
    public String confirmLoadSubProgramExplanation(String subProgramName) {
        return texts.get("confirmLoadSubProgramExplanation", subProgramName);
    }

    public String confirmLoadSubProgramTitle() {
        return texts.get("confirmLoadSubProgramTitle");
    }

    public String confirmMakeSubProgramsVariableUniqueAction() {
        return texts.get("confirmMakeSubProgramsVariableUniqueAction");
    }

    /**
     * The explanation takes a variableName, while the title of the same family takes a
     * subProgramName, so each text must expect its own value.
     */
    public String confirmMakeSubProgramsVariableUniqueExplanation(String variableName) {
        return texts.get("confirmMakeSubProgramsVariableUniqueExplanation", variableName);
    }

    public String confirmMakeSubProgramsVariableUniqueTitle(String subProgramName) {
        return texts.get("confirmMakeSubProgramsVariableUniqueTitle", subProgramName);
    }

    public String confirmOverwriteFileAction() {
        return texts.get("confirmOverwriteFileAction");
    }

    /**
     * fileName is the only argument of the overwrite explanation.
     */
    public String confirmOverwriteFileExplanation(String fileName) {
        return texts.get("confirmOverwriteFileExplanation", fileName);
    }

    public String confirmOverwriteFileTitle() {
        return texts.get("confirmOverwriteFileTitle");
    }

    /**
     * A four-key family (Action, Cancel, Explanation, Title) with no arguments.
     */
    public String confirmResolveSafetyErrorsAction() {
        return texts.get("confirmResolveSafetyErrorsAction");
    }

    public String confirmResolveSafetyErrorsCancel() {
        return texts.get("confirmResolveSafetyErrorsCancel");
    }

    public String confirmResolveSafetyErrorsExplanation() {
        return texts.get("confirmResolveSafetyErrorsExplanation");
    }

    public String confirmResolveSafetyErrorsTitle() {
        return texts.get("confirmResolveSafetyErrorsTitle");
    }

    /**
     * The fifth explanation that shares confirmKinemeticConversionAction and
     * confirmKinemeticConversionTitle.
     */
    public String confirmRoughKinemeticInverseConversionExplanation() {
        return texts.get("confirmRoughKinemeticInverseConversionExplanation");
    }

    public String confirmSetDefaultInstallationForProgramAction() {
        return texts.get("confirmSetDefaultInstallationForProgramAction");
    }

    public String confirmSetDefaultInstallationForProgramTitle() {
        return texts.get("confirmSetDefaultInstallationForProgramTitle");
    }

    /**
     * The text receives currentInstallation before programInstallation. Both are plain Strings, so
     * any formatting of the names happens before this call.
     */
    public String confirmSetDefaultInstallationOrUseItForNowDescription(String currentInstallation, String programInstallation) {
        return texts.get("confirmSetDefaultInstallationOrUseItForNowDescription", currentInstallation, programInstallation);
    }

    public String confirmUnsavedChangesAction() {
        return texts.get("confirmUnsavedChangesAction");
    }

    public String confirmUnsavedChangesExplanation() {
        return texts.get("confirmUnsavedChangesExplanation");
    }

    public String confirmUnsavedChangesTitle() {
        return texts.get("confirmUnsavedChangesTitle");
    }

    /**
     * This family has two action keys, CreateAction and LoadAction, next to its Explanation and
     * Title.
     */
    public String confirmUnsavedInstallationChangesCreateAction() {
        return texts.get("confirmUnsavedInstallationChangesCreateAction");
    }

    public String confirmUnsavedInstallationChangesExplanation() {
        return texts.get("confirmUnsavedInstallationChangesExplanation");
    }

    public String confirmUnsavedInstallationChangesLoadAction() {
        return texts.get("confirmUnsavedInstallationChangesLoadAction");
    }

    public String confirmUnsavedInstallationChangesTitle() {
        return texts.get("confirmUnsavedInstallationChangesTitle");
    }

    /**
     * A plain three-key update family; none of its keys takes arguments.
     */
    public String confirmUpdateAction() {
        return texts.get("confirmUpdateAction");
    }

    public String confirmUpdateExplanation() {
        return texts.get("confirmUpdateExplanation");
    }

    public String confirmUpdateTitle() {
        return texts.get("confirmUpdateTitle");
    }

    public String continueButton() {
        return texts.get("continueButton");
    }

    public String createNew() {
        return texts.get("createNew");
    }

    public String Delete() {
        return texts.get("Delete");
    }

    public String duplicateVariableFound() {
        return texts.get("duplicateVariableFound");
    }

    public String emergencyStopped() {
        return texts.get("emergencyStopped");
    }

    public String enableRobot() {
        return texts.get("enableRobot");
    }

    public String endOfProgram() {
        return texts.get("endOfProgram");
    }

    public String enterPassword() {
        return texts.get("enterPassword");
    }

    public String enterSafetyPassword() {
        return texts.get("enterSafetyPassword");
    }

    public String errorsInSafetySetup() {
        return texts.get("errorsInSafetySetup");
    }

    public String failedToActivateRealRobot() {
        return texts.get("failedToActivateRealRobot");
    }

    public String failedToSaveInstallation() {
        return texts.get("failedToSaveInstallation");
    }

    public String fatalUnknownExceptionTitle() {
        return texts.get("fatalUnknownExceptionTitle");
    }

    /**
     * The failed-update family has an Explanation and a Title. The success text below stands alone
     * as a message key.
     */
    public String firmwareUpdateFailedExplanation() {
        return texts.get("firmwareUpdateFailedExplanation");
    }

    public String firmwareUpdateFailedTitle() {
        return texts.get("firmwareUpdateFailedTitle");
    }

    public String firmwareUpdateSuccessMessage() {
        return texts.get("firmwareUpdateSuccessMessage");
    }

    public String goToInitializationScreen() {
        return texts.get("goToInitializationScreen");
    }

    public String guiMainWindowTitle() {
        return texts.get("guiMainWindowTitle");
    }

    public String help() {
        return texts.get("help");
    }

    /**
     * version is the only argument. The plain help key above takes none.
     */
    public String helpTitle(String version) {
        return texts.get("helpTitle", version);
    }

    public String illegalVariableName() {
        return texts.get("illegalVariableName");
    }

    public String incorrectPassword() {
        return texts.get("incorrectPassword");
    }

    public String inProgress() {
        return texts.get("inProgress");
    }

    public String Inputs() {
        return texts.get("Inputs");
    }

    public String installationLoadSaveExplanation() {
        return texts.get("installationLoadSaveExplanation");
    }

    public String installationLoadSaveTitle() {
        return texts.get("installationLoadSaveTitle");
    }

    public String installationNode() {
        return texts.get("installationNode");
    }

    public String installationSetupTcp() {
        return texts.get("installationSetupTcp");
    }

    public String installationTabVariables() {
        return texts.get("installationTabVariables");
    }

    public String invalidIpAddress() {
        return texts.get("invalidIpAddress");
    }

    public String Joggable() {
        return texts.get("Joggable");
    }

    public String jumpToMountingTab() {
        return texts.get("jumpToMountingTab");
    }

    public String jumpToTcpTab() {
        return texts.get("jumpToTcpTab");
    }

    public String kinematicsHasChanged() {
        return texts.get("kinematicsHasChanged");
    }

    public String languageSelect() {
        return texts.get("languageSelect");
    }

    public String lastSaved() {
        return texts.get("lastSaved");
    }

    public String Load() {
        return texts.get("Load");
    }

    public String loadADifferentInstallationFile() {
        return texts.get("loadADifferentInstallationFile");
    }

    public String loadInstallation() {
        return texts.get("loadInstallation");
    }

    public String loadProgram() {
        return texts.get("loadProgram");
    }

    public String Message() {
        return texts.get("Message");
    }

    /**
     * The singular and plural keys are separate entries. This class does not choose between them;
     * the caller must.
     */
    public String missingUrcap() {
        return texts.get("missingUrcap");
    }

    public String missingUrcaps() {
        return texts.get("missingUrcaps");
    }

    public String Modbus() {
        return texts.get("Modbus");
    }

    public String modbusClient() {
        return texts.get("modbusClient");
    }

    public String modifyPlaneFeature() {
        return texts.get("modifyPlaneFeature");
    }

    public String moveRobotHere() {
        return texts.get("moveRobotHere");
    }

    /**
     * nodeName goes before moveCommand.
     */
    public String mustBeAChildNodeOfMoveCommand(String nodeName, String moveCommand) {
        return texts.get("mustBeAChildNodeOfMoveCommand", nodeName, moveCommand);
    }

    /**
     * blendRadius and unit are both Strings, so any number formatting happens before this call.
     */
    public String nearestNeighborBlend(String blendRadius, String unit) {
        return texts.get("nearestNeighborBlend", blendRadius, unit);
    }

    public String New() {
        return texts.get("New");
    }

    public String newInstallationDialogDescription() {
        return texts.get("newInstallationDialogDescription");
    }

    public String newInstallationDialogOptionKeep() {
        return texts.get("newInstallationDialogOptionKeep");
    }

    public String newInstallationDialogOptionReset() {
        return texts.get("newInstallationDialogOptionReset");
    }

    public String newInstallationDialogTitle() {
        return texts.get("newInstallationDialogTitle");
    }

    public String Next() {
        return texts.get("Next");
    }

    public String No() {
        return texts.get("No");
    }

    /**
     * Pairs with YesConvertProgram near the end of the class. The two keys sort far apart.
     */
    public String NoDoNotConvertProgram() {
        return texts.get("NoDoNotConvertProgram");
    }

    public String noHelpAvailable() {
        return texts.get("noHelpAvailable");
    }

    /**
     * name is the only argument.
     */
    public String notAnInstallation(String name) {
        return texts.get("notAnInstallation", name);
    }

    /**
     * A separate key from notAWholeNumber, so each validation case has its own text.
     */
    public String notANumber() {
        return texts.get("notANumber");
    }

    public String notARecognizedInstallationFileExplanation() {
        return texts.get("notARecognizedInstallationFileExplanation");
    }

    public String notARecognizedInstallationFileTitle() {
        return texts.get("notARecognizedInstallationFileTitle");
    }

    public String notAWholeNumber() {
        return texts.get("notAWholeNumber");
    }

    public String NotNow() {
        return texts.get("NotNow");
    }

    public String NoVariables() {
        return texts.get("NoVariables");
    }

    public String Off() {
        return texts.get("Off");
    }

    public String OK() {
        return texts.get("OK");
    }

    public String On() {
        return texts.get("On");
    }

    public String oneOrMoreOfTheProgramVariablesHaveTheSameNameAsTheInstallationVariables() {
        return texts.get("oneOrMoreOfTheProgramVariablesHaveTheSameNameAsTheInstallationVariables");
    }

    public String onlyPositionNodesAllowedHere() {
        return texts.get("onlyPositionNodesAllowedHere");
    }

    public String Orientation() {
        return texts.get("Orientation");
    }

    public String Outputs() {
        return texts.get("Outputs");
    }

    public String Payload() {
        return texts.get("Payload");
    }

    public String payloadAndCenterOfGravity() {
        return texts.get("payloadAndCenterOfGravity");
    }

    public String placeholderUnnamed() {
        return texts.get("placeholderUnnamed");
    }

    /**
     * First of ten planeTeach keys: Finalise, Intro, the first, second and third point Description
     * and Title pairs, and planeTeachTitle. None of them takes arguments.
     */
    public String planeTeachFinalise() {
        return texts.get("planeTeachFinalise");
    }

    public String planeTeachFirstPointDescription() {
        return texts.get("planeTeachFirstPointDescription");
    }

    public String planeTeachFirstPointTitle() {
        return texts.get("planeTeachFirstPointTitle");
    }

    public String planeTeachIntroDescription() {
        return texts.get("planeTeachIntroDescription");
    }

    public String planeTeachIntroTitle() {
        return texts.get("planeTeachIntroTitle");
    }

    public String planeTeachSecondPointDescription() {
        return texts.get("planeTeachSecondPointDescription");
    }

    public String planeTeachSecondPointTitle() {
        return texts.get("planeTeachSecondPointTitle");
    }

    public String planeTeachThirdPointDescription() {
        return texts.get("planeTeachThirdPointDescription");
    }

    public String planeTeachThirdPointTitle() {
        return texts.get("planeTeachThirdPointTitle");
    }

    public String planeTeachTitle() {
        return texts.get("planeTeachTitle");
    }

    public String pleaseChooseAnOptionToResolveTheIssue() {
        return texts.get("pleaseChooseAnOptionToResolveTheIssue");
    }

    public String Position() {
        return texts.get("Position");
    }

    public String Previous() {
        return texts.get("Previous");
    }

    public String programKinematicsConversion() {
        return texts.get("programKinematicsConversion");
    }

    public String programKinematicsConversionDone() {
        return texts.get("programKinematicsConversionDone");
    }

    public String programKinematicsConversionNotDone() {
        return texts.get("programKinematicsConversionNotDone");
    }

    public String programMayNotBehaveDoToPre30VersionExplanation() {
        return texts.get("programMayNotBehaveDoToPre30VersionExplanation");
    }

    public String programMayNotBehaveDoToPre30VersionTitle() {
        return texts.get("programMayNotBehaveDoToPre30VersionTitle");
    }

    public String realRobot() {
        return texts.get("realRobot");
    }

    public String recoveryMode() {
        return texts.get("recoveryMode");
    }

    public String reloadProgramSuggestion() {
        return texts.get("reloadProgramSuggestion");
    }

    public String Remove() {
        return texts.get("Remove");
    }

    public String Rename() {
        return texts.get("Rename");
    }

    public String renameProgramVariables() {
        return texts.get("renameProgramVariables");
    }

    public String reportNotAvailableExplanation() {
        return texts.get("reportNotAvailableExplanation");
    }

    public String reportNotAvailableTitle() {
        return texts.get("reportNotAvailableTitle");
    }

    public String ResetTimer() {
        return texts.get("ResetTimer");
    }

    /**
     * The key matches the method name letter for letter, so both must change together.
     */
    public String robotIsAlreadAtThisWaypoint() {
        return texts.get("robotIsAlreadAtThisWaypoint");
    }

    public String robotIsReplaced() {
        return texts.get("robotIsReplaced");
    }

    public String robotNotRunningExplanation() {
        return texts.get("robotNotRunningExplanation");
    }

    public String robotNotRunningTitle() {
        return texts.get("robotNotRunningTitle");
    }

    public String SafetyMessage() {
        return texts.get("SafetyMessage");
    }

    public String Save() {
        return texts.get("Save");
    }

    public String saveAs() {
        return texts.get("saveAs");
    }

    public String saveLog() {
        return texts.get("saveLog");
    }

    public String saveProgram() {
        return texts.get("saveProgram");
    }

    public String saveProgramQuestion() {
        return texts.get("saveProgramQuestion");
    }

    public String saveTheCurrentInstallation() {
        return texts.get("saveTheCurrentInstallation");
    }

    public String SetAsDefault() {
        return texts.get("SetAsDefault");
    }

    public String setOperationalModePassword() {
        return texts.get("setOperationalModePassword");
    }

    public String setPassword() {
        return texts.get("setPassword");
    }

    public String setSafetyPassword() {
        return texts.get("setSafetyPassword");
    }

    public String setThisPoint() {
        return texts.get("setThisPoint");
    }

    public String setTime() {
        return texts.get("setTime");
    }

    public String setupNetwork() {
        return texts.get("setupNetwork");
    }

    public String showAxes() {
        return texts.get("showAxes");
    }

    public String ShowWaypoints() {
        return texts.get("ShowWaypoints");
    }

    public String simSecurityStop() {
        return texts.get("simSecurityStop");
    }

    public String Simulation() {
        return texts.get("Simulation");
    }

    /**
     * First of eight smoothTransition keys, all fixed and without arguments.
     */
    public String smoothTransitionAffectedDescription() {
        return texts.get("smoothTransitionAffectedDescription");
    }

    public String smoothTransitionDescription() {
        return texts.get("smoothTransitionDescription");
    }

    public String smoothTransitionHardTransition() {
        return texts.get("smoothTransitionHardTransition");
    }

    public String smoothTransitionInfoSafetyDescription() {
        return texts.get("smoothTransitionInfoSafetyDescription");
    }

    public String smoothTransitionSafetySystemDescriptionG3() {
        return texts.get("smoothTransitionSafetySystemDescriptionG3");
    }

    public String smoothTransitionSoftTransition() {
        return texts.get("smoothTransitionSoftTransition");
    }

    public String smoothTransitionTime() {
        return texts.get("smoothTransitionTime");
    }

    public String smoothTransitionVelocity() {
        return texts.get("smoothTransitionVelocity");
    }

    /**
     * programPath comes first and lastSaved second. Both are already Strings when they reach the
     * text.
     */
    public String startingProgramLogMessage(String programPath, String lastSaved) {
        return texts.get("startingProgramLogMessage", programPath, lastSaved);
    }

    public String StartTimer() {
        return texts.get("StartTimer");
    }

    public String StopTimer() {
        return texts.get("StopTimer");
    }

    /**
     * subProgramName is the only argument. The matching title takes none.
     */
    public String subProgramContainsSubProgramExplanation(String subProgramName) {
        return texts.get("subProgramContainsSubProgramExplanation", subProgramName);
    }

    public String subProgramContainsSubProgramTitle() {
        return texts.get("subProgramContainsSubProgramTitle");
    }

    /**
     * Same shape as the explanation above: one subProgramName argument and an argument-free title.
     */
    public String subProgramContainsThreadsExplanation(String subProgramName) {
        return texts.get("subProgramContainsThreadsExplanation", subProgramName);
    }

    public String subProgramContainsThreadsTitle() {
        return texts.get("subProgramContainsThreadsTitle");
    }

    public String tabCommand() {
        return texts.get("tabCommand");
    }

    public String tabGraphics() {
        return texts.get("tabGraphics");
    }

    public String tabProgramCorrection() {
        return texts.get("tabProgramCorrection");
    }

    public String tabStructure() {
        return texts.get("tabStructure");
    }

    public String tabVariables() {
        return texts.get("tabVariables");
    }

    /**
     * tcpName is the only argument.
     */
    public String tcpIsSetAsDefault(String tcpName) {
        return texts.get("tcpIsSetAsDefault", tcpName);
    }

    public String thisSectionCannotBeAltered() {
        return texts.get("thisSectionCannotBeAltered");
    }

    public String titleExporterrorreport() {
        return texts.get("titleExporterrorreport");
    }

    public String toolCenterPoint() {
        return texts.get("toolCenterPoint");
    }

    /**
     * fileName is forwarded as the only argument. The title key takes none.
     */
    public String unableToSaveInstallationFileExplanation(String fileName) {
        return texts.get("unableToSaveInstallationFileExplanation", fileName);
    }

    public String unableToSaveInstallationFileTitle() {
        return texts.get("unableToSaveInstallationFileTitle");
    }

    /**
     * Same single fileName argument as the installation file explanation above.
     */
    public String unableToSaveInstallationVariablesExplanation(String fileName) {
        return texts.get("unableToSaveInstallationVariablesExplanation", fileName);
    }

    public String unableToSaveInstallationVariablesTitle() {
        return texts.get("unableToSaveInstallationVariablesTitle");
    }

    /**
     * path is the only argument of this explanation.
     */
    public String unableToSaveProgramExplanation(String path) {
        return texts.get("unableToSaveProgramExplanation", path);
    }

    public String unableToSaveProgramTitle() {
        return texts.get("unableToSaveProgramTitle");
    }

    public String Unsaved() {
        return texts.get("Unsaved");
    }

    public String updateRobot() {
        return texts.get("updateRobot");
    }

    /**
     * A fixed key. The variant below adds the attempt counts.
     */
    public String UpdatingJointFirmware() {
        return texts.get("UpdatingJointFirmware");
    }

    /**
     * attempt comes before maximumAttempts, both passed as ints. No range is enforced here, so a
     * pair such as 3 and 2 reaches the text unchanged.
     */
    public String UpdatingJointFirmwareWithAttempt(int attempt, int maximumAttempts) {
        return texts.get("UpdatingJointFirmwareWithAttempt", attempt, maximumAttempts);
    }

    /**
     * Singular counterpart of urcapsMissingInstallationStatement. This class does not choose
     * between the two keys; the caller does.
     */
    public String urcapMissingInstallationStatement() {
        return texts.get("urcapMissingInstallationStatement");
    }

    public String urcapNotInstalledColon() {
        return texts.get("urcapNotInstalledColon");
    }

    public String urcapsMissingInstallationStatement() {
        return texts.get("urcapsMissingInstallationStatement");
    }

    /**
     * Only a plural key exists for the popup suggestion.
     */
    public String urcapsMissingPopupSuggestion() {
        return texts.get("urcapsMissingPopupSuggestion");
    }

    public String urcapsNotInstalledColon() {
        return texts.get("urcapsNotInstalledColon");
    }

    public String useInstallationVariables() {
        return texts.get("useInstallationVariables");
    }

    public String validationErrorTitle() {
        return texts.get("validationErrorTitle");
    }

    public String Value() {
        return texts.get("Value");
    }

    public String valueIsEmpty() {
        return texts.get("valueIsEmpty");
    }

    /**
     * Variable and Variables are separate keys for the singular and plural label.
     */
    public String Variable() {
        return texts.get("Variable");
    }

    public String variableNameAlreadyExists() {
        return texts.get("variableNameAlreadyExists");
    }

    public String Variables() {
        return texts.get("Variables");
    }

    public String wizardPointChangePosition() {
        return texts.get("wizardPointChangePosition");
    }

    public String wizardPointSetPosition() {
        return texts.get("wizardPointSetPosition");
    }

    public String worldFeature() {
        return texts.get("worldFeature");
    }

    public String Yes() {
        return texts.get("Yes");
    }

    /**
     * Pairs with NoDoNotConvertProgram.
     */
    public String YesConvertProgram() {
        return texts.get("YesConvertProgram");
    }

    /**
     * The last key in sort order, so a key sorting after "zipFileFilter" would go below it.
     */
    public String zipFileFilter() {
        return texts.get("zipFileFilter");
    }
}
