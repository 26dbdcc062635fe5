package gui.polyscope;

import javax.inject.Singleton;
import javax.swing.JTree;

/**
 * Reaches the tree of the installation screen, so that others can have it shown anew, for
 * example after the installation's error marks were cleared.
 */
@Singleton
public class InstallationTreeSelector {

    private JTree tree;

    /**
     * Called by the installation screen with its tree.
     */
    public void setTree(JTree tree) {
        this.tree = tree;
    }

    /**
     * Lays out and repaints the installation tree, so every node shows its present state.
     */
    public void revalidateTree() {
        if (tree == null) {
            return;
        }
        tree.treeDidChange();
        tree.repaint();
    }
}
