/*
 * Pairs a localized title with a body for each error dialog. Most bodies are localized
 * explanations, some with the path or name passed in filled in; validationError and
 * fatalUnknownException use the caller's text as the body as it is.
 */
package gui.tools;

import com.ur.i18n.TextResource;
import com.ur.swing.dialog.ErrorMessage;

/**
 * Builds the error dialogs' messages, each with its title and explanation from the text resource.
 */
public class ErrorMessageProvider {
    /**
     * Source of every title and explanation text.
     */
    private final TextResource textBundle;

    public ErrorMessageProvider(TextResource textBundle) {
        this.textBundle = textBundle;
    }

    public ErrorMessage notARecognizedInstallationFile() {
        return new ErrorMessage(textBundle.notARecognizedInstallationFileTitle(), textBundle.notARecognizedInstallationFileExplanation());
    }

    /**
     * The path goes into the explanation text.
     */
    public ErrorMessage unableToSaveProgram(String path) {
        return new ErrorMessage(textBundle.unableToSaveProgramTitle(), textBundle.unableToSaveProgramExplanation(path));
    }

    /**
     * The sub-program's name is passed into the explanation.
     */
    public ErrorMessage subProgramContainsSubProgram(String subProgramName) {
        return new ErrorMessage(textBundle.subProgramContainsSubProgramTitle(), textBundle.subProgramContainsSubProgramExplanation(subProgramName));
    }

    /**
     * The message tells what is invalid, e.g. that the value is not a number.
     */
    public ErrorMessage validationError(String message) {
        return new ErrorMessage(textBundle.validationErrorTitle(), message);
    }

    public ErrorMessage fatalUnknownException(String message) {
        // Only the title is localized; the body is the message as passed.
        return new ErrorMessage(textBundle.fatalUnknownExceptionTitle(), message);
    }

    public ErrorMessage unableToSaveInstallationFile(String fileName) {
        // Takes the file name for its explanation, as unableToSaveInstallationVariables does.
        return new ErrorMessage(textBundle.unableToSaveInstallationFileTitle(), textBundle.unableToSaveInstallationFileExplanation(fileName));
    }

    public ErrorMessage reportNotAvailable() {
        // Takes no argument: title and explanation are both fixed texts.
        return new ErrorMessage(textBundle.reportNotAvailableTitle(), textBundle.reportNotAvailableExplanation());
    }

    public ErrorMessage cantSaveReportFile(String path) {
        return new ErrorMessage(textBundle.cantSaveReportFileTitle(), textBundle.cantSaveReportFileExplanation(path));
    }

    public ErrorMessage unableToSaveInstallationVariables(String fileName) {
        return new ErrorMessage(textBundle.unableToSaveInstallationVariablesTitle(), textBundle.unableToSaveInstallationVariablesExplanation(fileName));
    }

    public ErrorMessage firmwareUpdateFailed() {
        return new ErrorMessage(textBundle.firmwareUpdateFailedTitle(), textBundle.firmwareUpdateFailedExplanation());
    }
}
