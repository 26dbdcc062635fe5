package gui.tree;

import java.awt.BorderLayout;

import javax.inject.Inject;
import javax.swing.JPanel;

/**
 * The two halves of a tree screen: the tree side and the content side beside it, where the screen
 * puts what belongs to the selected node.
 */
public class SidePlaceholders {
    private final JPanel treeSide = new JPanel(new BorderLayout());
    private final JPanel contentSide = new JPanel(new BorderLayout());

    @Inject
    public SidePlaceholders() {
        treeSide.setOpaque(false);
        contentSide.setOpaque(false);
    }

    public JPanel getTreeSide() {
        return treeSide;
    }

    public JPanel getContentSide() {
        return contentSide;
    }
}
