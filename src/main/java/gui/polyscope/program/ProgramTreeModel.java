package gui.polyscope.program;

import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import gui.program.ProgramNode;

import javax.inject.Inject;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The tree model of one program (each program root gets its own). Inserting, removing and changing
 * nodes through it updates the tree views and tells the ProgramTreeChangeObservers, as does
 * fireNodeSelected for a newly selected node.
 */
@SuppressWarnings("serial")
public class ProgramTreeModel extends DefaultTreeModel {

    @Inject
    public ProgramTreeModel() {
        super(null);
    }

    @Override
    public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
        super.insertNodeInto(newChild, parent, index);
        fire(ProgramTreeChangeObserver.ProgramTreeEvent.Type.NODE_INSERTED, newChild);
    }

    /**
     * When the selected node (or a node holding it) leaves the program, the node now in its place,
     * the one before it, or else the parent becomes selected, so the screens follow.
     */
    @Override
    public void removeNodeFromParent(MutableTreeNode node) {
        ProgramNode parent = (ProgramNode) node.getParent();
        int index = parent.getIndex(node);
        ProgramNode selected = parent.getProgramRootNode() == null ? null : parent.getProgramRootNode().getCurrentNode();
        super.removeNodeFromParent(node);
        fire(ProgramTreeChangeObserver.ProgramTreeEvent.Type.NODE_REMOVED, node);
        if (selected != null && ((DefaultMutableTreeNode) node).isNodeDescendant(selected)) {
            int count = parent.getChildCount();
            (count == 0 ? parent : (ProgramNode) parent.getChildAt(Math.min(index, count - 1))).setSelected();
        }
    }

    /**
     * The views are told on the event thread, whatever thread the change comes from.
     */
    @Override
    public void nodeChanged(final TreeNode node) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    nodeChanged(node);
                }
            });
            return;
        }
        super.nodeChanged(node);
        // A node is undefined while a child is, so its ancestors may be drawn differently now.
        for (TreeNode each = node.getParent(); each != null; each = each.getParent()) {
            super.nodeChanged(each);
        }
        fire(ProgramTreeChangeObserver.ProgramTreeEvent.Type.NODE_CHANGED, node);
    }

    /**
     * Tells the observers that the node became the selected node of its program.
     */
    public static void fireNodeSelected(ProgramNode node) {
        fire(ProgramTreeChangeObserver.ProgramTreeEvent.Type.NODE_SELECTED, node);
    }

    private static void fire(ProgramTreeChangeObserver.ProgramTreeEvent.Type type, Object node) {
        if (!(node instanceof ProgramNode)) {
            return;
        }
        final ProgramTreeChangeObserver.ProgramTreeEvent event = new ProgramTreeChangeObserver.ProgramTreeEvent(type, (ProgramNode) node);
        EventNotificationService.notify(ProgramTreeChangeObserver.class, new NotificationStrategy<ProgramTreeChangeObserver>() {
            @Override
            public void notify(ProgramTreeChangeObserver observer) {
                observer.handleProgramTreeEvent(event);
            }
        });
    }
}
