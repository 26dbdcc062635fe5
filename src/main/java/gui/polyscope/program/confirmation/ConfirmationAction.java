package gui.polyscope.program.confirmation;

/**
 * The edits of program nodes that a rule may want the user to confirm.
 */
public enum ConfirmationAction {
    DELETE, CUT, SUPPRESS, MOVE
}
