package gui.program;

/**
 * Marks a node that is set up through a wizard card.
 */
public interface WizardNode {
}
