package gui.polyscope.setup;

/**
 * Asks whether the current program shall use the installation just loaded or made.
 */
public interface UseInstallationInCurrentProgramDialogCreator {
    void askToUseInstallationInCurrentProgram();
}
