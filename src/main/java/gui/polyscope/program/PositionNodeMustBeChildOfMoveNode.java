/*
 * Decides whether a program node may be inserted under a parent. A depth-first search looks for a
 * PositionNode in the inserted subtree, but it does not descend into any MotionDefiningNode,
 * because such a node supplies its own motion. If a PositionNode is found, the parent must report
 * a motion-defining node. The same search names that node in the error message.
 */
package gui.polyscope.program;

import gui.program.MotionDefiningNode;
import gui.program.ProgramNode;
import gui.program.position.PositionNode;
import gui.tools.LanguagePack;

import javax.swing.tree.TreeNode;

public class PositionNodeMustBeChildOfMoveNode implements ProgramNodeInsertionRule {
    @Override
    public boolean canInsert(ProgramNode toInsert, ProgramNode parent, int index) {
        if (!isMotionDefiningNodeNeeded(toInsert)) {
            return true;
        }
        MotionDefiningNode motionDefiningNode = parent.getMotionDefiningNode();
        return motionDefiningNode != null;
    }


    private boolean isMotionDefiningNodeNeeded(TreeNode node) {
		return findNodeThatNeedsMotionDefiningNode(node) != null;
	}

	/**
	 * Returns the first PositionNode in depth-first child order. It returns null when none exists
	 * or when each one sits under a MotionDefiningNode. A MotionDefiningNode that is itself the
	 * start node also yields null.
	 */
	private TreeNode findNodeThatNeedsMotionDefiningNode(TreeNode node) {
		if (node instanceof PositionNode) {
			return node;
		} else if (!(node instanceof MotionDefiningNode)) {
			for (int i = 0; i < node.getChildCount(); ++i) {
				TreeNode tn = findNodeThatNeedsMotionDefiningNode(node.getChildAt(i));
				if (tn != null) {
					return tn;
				}
			}
		}
		return null;
	}

    @Override
    public String getErrorMessage(ProgramNode toInsert, ProgramNode parent, int index) {
    	TreeNode tn = findNodeThatNeedsMotionDefiningNode(toInsert);
    	// A message is returned only when a PositionNode exists and canInsert rejects the insert;
    	// otherwise the result is null.
    	if (tn != null && !canInsert(toInsert, parent, index)) {
    		return LanguagePack.getTextResource().mustBeAChildNodeOfMoveCommand(
    				tn.toString(),
    				LanguagePack.getCommandNamesResource().Move());
    	}
        return null;
    }
}
