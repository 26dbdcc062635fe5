/*
 * Limits the children of a PatternNode to PositionNodes and to the pattern's maximum child count;
 * any other parent has no limit. canInsert is true exactly when getErrorMessage returns null, and
 * index is never consulted.
 */
package gui.polyscope.program;

import gui.program.PatternNode;
import gui.program.ProgramNode;
import gui.program.position.PositionNode;
import gui.tools.LanguagePack;

/**
 * Rules defining when a node can be inserted into a program (given its parent and the intended index)
 */
public class PatternNodeInsertionRule implements ProgramNodeInsertionRule
{

    public boolean canInsert(ProgramNode toInsert, ProgramNode parent, int index)
    {
        if (getErrorMessage(toInsert, parent, index) == null)
        {
            return true;
        }
        return false;
    }

    /**
     * The type check comes before the count check. With a maximum of 4 and 4 children, a
     * PositionNode gets the cannot-be-altered message, while a non-position node gets the type
     * message.
     */
    public String getErrorMessage(ProgramNode toInsert, ProgramNode parent, int index)
    {

        if (!(parent instanceof PatternNode))
        {
            return null;
        }

        PatternNode patternNode = (PatternNode)parent;
        int maxSize = patternNode.getMaxChildCount();

        if (!(toInsert instanceof PositionNode))
        {
            return LanguagePack.getTextResource().onlyPositionNodesAllowedHere();
        }

        if (patternNode.getChildCount() >= maxSize)
        {
            return LanguagePack.getTextResource().thisSectionCannotBeAltered();
        }

        return null;
    }

}
