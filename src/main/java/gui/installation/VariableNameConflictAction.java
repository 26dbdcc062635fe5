package gui.installation;

/**
 * The user's answer when program variables have the names of installation variables.
 */
public enum VariableNameConflictAction {
    RENAME_PROGRAM_VARIABLES,
    USE_INSTALLATION_VARIABLES
}
