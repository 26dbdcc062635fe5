/*
 * Keeps the integer a switch case compares against and whether it is the default case. That flag
 * decides the label and whether the case has an edit card. The flag is final; only the value can
 * change later.
 */
package gui.program;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.ValueNodeCard;
import gui.tools.LanguagePack;

/**
 * One case of a switch: its children run when the switch value equals the case value. The default
 * case runs when no case matches.
 */
public class CaseNode extends ProgramNode {
    private static final long serialVersionUID = 1L;
    /**
     * Not used in the label of a default case; the factory passes 0 for it.
     */
    private int caseValue;
    private final boolean defaultCase;

    public CaseNode(int caseValue, boolean defaultCase) {
        super(new ProgramNodeTypeImpl(true, true));
        this.caseValue = caseValue;
        this.defaultCase = defaultCase;
        nodeTypeName = LanguagePack.getText(defaultCase ? "Default Case" : "Case");
    }

    public int getCaseValue() {
        return caseValue;
    }

    @ProgramNodeChange
    public void setCaseValue(int caseValue) {
        // An unchanged value skips textHasChanged.
        if (this.caseValue != caseValue) {
            this.caseValue = caseValue;
            textHasChanged();
        }
    }

    public boolean isDefaultCase() {
        return defaultCase;
    }

    @Override
    public Class<? extends CommandPanel<? extends ProgramNode>> getCardClass() {
        // A default case has no value to edit, so it has no card class.
        return defaultCase ? null : ValueNodeCard.class;
    }

    @Override
    public String toString() {
        // For example, a non-default case with value 3 shows as the Case text followed by 3.
        return defaultCase ? nodeTypeName : nodeTypeName + " " + caseValue;
    }
}
