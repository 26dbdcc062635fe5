package gui.polyscope.program.confirmation;

import gui.program.ProgramNode;

/**
 * Asks the user to confirm an edit of program nodes where a rule wants it.
 */
public interface ConfirmationStrategy {

    /**
     * @return true when the edit may go ahead: no rule wants a confirmation, or the user gave it
     */
    boolean confirm(ConfirmationAction action, ProgramNode intentNode, ProgramNode... context);
}
