/*
 * Paints the program tree, framing the row of each executing node in green. It also keeps the
 * tree's selection and the program's selected node matched in both directions. A row picked in the
 * tree calls setSelected on its node, and a NODE_SELECTED event selects that node's path in the
 * tree and scrolls it into view. The following flag stops either direction from setting off the
 * other. installUI attaches the listener and registers for events; uninstallUI undoes both.
 */
package gui.polyscope.program;

import com.ur.swing.SwingUtil;
import com.ur.util.event.EventNotificationService;

import gui.program.ProgramNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The look of the program tree: the row of the executing node is framed. It also keeps the tree's
 * selection and the program's selected node together: a node the user picks in the tree becomes
 * the program's selected node, and a node selected in the program is selected and shown in the
 * tree.
 */
public class ProgramTreeExecutionIndicatorRenderer extends BasicTreeUI implements ProgramTreeChangeObserver {

    /**
     * Green, as RGB 0, 160, 0.
     */
    private static final Color EXECUTING = new Color(0, 160, 0);

    /**
     * True while one direction of the matching runs. Both directions check or set it, so a
     * selection does not bounce back.
     */
    private boolean following;

    private final TreeSelectionListener selectionFollower = new TreeSelectionListener() {
        @Override
        public void valueChanged(TreeSelectionEvent e) {
            TreePath path = e.getNewLeadSelectionPath();
            // A cleared selection gives a null path, and both that and a row that is not a
            // ProgramNode are ignored.
            if (following || path == null || !(path.getLastPathComponent() instanceof ProgramNode)) {
                return;
            }
            following = true;
            // finally resets the flag even if setSelected throws.
            try {
                ProgramNode node = (ProgramNode) path.getLastPathComponent();
                node.setSelected();
            } finally {
                following = false;
            }
        }
    };

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        tree.addTreeSelectionListener(selectionFollower);
        // After super.installUI, which sets the tree field used here.
        EventNotificationService.register(this, ProgramTreeChangeObserver.class, this);
    }

    @Override
    public void uninstallUI(JComponent c) {
        EventNotificationService.unregister(this, ProgramTreeChangeObserver.class);
        ((JTree) c).removeTreeSelectionListener(selectionFollower);
        super.uninstallUI(c);
    }

    @Override
    public void handleProgramTreeEvent(final ProgramTreeEvent event) {
        if (event.type != ProgramTreeEvent.Type.NODE_SELECTED) {
            return;
        }
        // Selects on the event thread whatever thread sent the event.
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                showSelected(event.node);
            }
        });
    }

    private void showSelected(ProgramNode node) {
        // Nothing is done without a tree or a DefaultTreeModel, or for a node whose program root
        // is not this tree's root.
        JTree shownTree = tree;
        if (shownTree == null || !(shownTree.getModel() instanceof DefaultTreeModel)
                || node.getProgramRootNode() != shownTree.getModel().getRoot()) {
            return;
        }
        TreePath path = new TreePath(((DefaultTreeModel) shownTree.getModel()).getPathToRoot(node));
        // Set so that the valueChanged this selection triggers does not call setSelected again.
        following = true;
        try {
            shownTree.setSelectionPath(path);
            shownTree.scrollPathToVisible(path);
        } finally {
            following = false;
        }
    }

    @Override
    protected void paintRow(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row,
            boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        // The normal row is drawn first, and the frame goes over it.
        super.paintRow(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
        Object node = path.getLastPathComponent();
        if (node instanceof ProgramNode && ((ProgramNode) node).isExecuting()) {
            g.setColor(EXECUTING);
            // drawRect covers width+1 pixels from x, so the frame runs from one pixel left of the
            // row to its right edge. height-1 keeps the bottom line inside the row.
            g.drawRect(bounds.x - 1, bounds.y, bounds.width + 1, bounds.height - 1);
        }
    }
}
