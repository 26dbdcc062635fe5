package gui.program;

import gui.polyscope.program.ProgramTreeModel;

import java.util.Enumeration;

/**
 * The node of the program that is selected, that the screens show and the program steps from.
 */
public class ProgramSelectionModel implements ProgramRootNode.ProgramComponent {
    private transient ProgramNode currentNode;

    @Override
    public Class<? extends ProgramRootNode.ProgramComponent> getType() {
        return ProgramSelectionModel.class;
    }

    public ProgramNode getCurrentNode() {
        return currentNode;
    }

    public void setSelected(ProgramNode node) {
        currentNode = node;
        ProgramTreeModel.fireNodeSelected(node);
    }

    public void selectNextNode() {
        ProgramNode next = neighbour(true);
        if (next != null) {
            setSelected(next);
        }
    }

    public void selectPreviousNode() {
        ProgramNode previous = neighbour(false);
        if (previous != null) {
            setSelected(previous);
        }
    }

    /**
     * The node after (or before) the current one in the order the program tree lists them, the root
     * left out.
     */
    private ProgramNode neighbour(boolean after) {
        if (currentNode == null || currentNode.getProgramRootNode() == null) {
            return null;
        }
        ProgramNode last = null;
        boolean seen = false;
        Enumeration<?> e = currentNode.getProgramRootNode().preorderEnumeration();
        while (e.hasMoreElements()) {
            Object each = e.nextElement();
            if (!(each instanceof ProgramNode) || each instanceof ProgramRootNode) {
                continue;
            }
            if (seen) {
                return (ProgramNode) each;
            }
            if (each == currentNode) {
                if (!after) {
                    return last;
                }
                seen = true;
            }
            last = (ProgramNode) each;
        }
        return null;
    }
}
