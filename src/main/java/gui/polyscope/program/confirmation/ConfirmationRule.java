package gui.polyscope.program.confirmation;

import com.ur.i18n.TextResource;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;

/**
 * A rule deciding whether an action on a program-node must be confirmed.
 */
public abstract class ConfirmationRule {
    protected TextResource textResource;

    /**
     * The text resource is fetched once here, so subclasses keep the language pack that was
     * current when the rule was built.
     */
    public ConfirmationRule() {
        this.textResource = LanguagePack.getTextResource();
    }

    /**
     * @param action
     *            the action to determine confirmation for
     * @param intentNode
     *            the node that the action is directed towards
     * @param context
     *            further program-nodes involved in the action
     * @return true if a confirmationbox should be shown or false if the action
     *         is allowed without confirmation.
     */
    public abstract boolean mustBeConfirmed(ConfirmationAction action, ProgramNode intentNode, ProgramNode... context);

    /**
     * Builds the message for an action that needs confirmation. It takes the same action, intent
     * node and context as mustBeConfirmed.
     */
    public abstract LegacyConfirmationMessage createConfirmationMessage(ConfirmationAction action, ProgramNode intentNode, ProgramNode... context);
}
