package gui.tree;

import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.WidgetFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

/**
 * A screen with a tree on one side, under a header with the tree's name and its load, save and
 * save-as icons, and a placeholder on the other side for the content of the selected node. A click
 * on the enabled save icon and a click in the tree go to the subclass.
 */
public abstract class TreePanel extends CardPanel {
    /**
     * Rows expanded per turn of the event thread, so that a large tree does not block it.
     */
    private static final int ROWS_PER_STEP = 50;

    protected final JTree tree = new JTree(new DefaultTreeModel(null));
    protected final JLabel treeNameLabel = new JLabel();
    protected final JLabel saveIcon = new JLabel(ImageResource.gtkSave());
    protected final JLabel saveAsIcon = new JLabel(ImageResource.gtkSaveAs());
    protected final JLabel loadIcon = new JLabel(ImageResource.gtkOpen());

    private final SidePlaceholders placeholders;
    private final JScrollPane treeScrollPane;
    private final JPanel header = new JPanel(new BorderLayout(5, 0));
    private final JPanel fileIcons = new JPanel();

    protected TreePanel(WidgetFactory widgetFactory, SidePlaceholders placeholders) {
        this.placeholders = placeholders;
        setLayout(new GridLayout(1, 2, 5, 0));
        treeScrollPane = widgetFactory == null ? new JScrollPane(tree) : widgetFactory.scrollable(tree);

        fileIcons.setOpaque(false);
        fileIcons.add(loadIcon);
        fileIcons.add(saveIcon);
        fileIcons.add(saveAsIcon);
        header.setOpaque(false);
        header.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        header.add(treeNameLabel, BorderLayout.CENTER);
        header.add(fileIcons, BorderLayout.EAST);

        JPanel treeSide = placeholders.getTreeSide();
        treeSide.add(header, BorderLayout.NORTH);
        treeSide.add(treeScrollPane, BorderLayout.CENTER);
        add(treeSide);
        add(placeholders.getContentSide());

        saveIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (saveIcon.isEnabled()) {
                    handleSaveIconMouseClicked(e);
                }
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                handleTreeMouseClicked(e);
            }
        });
    }

    protected abstract void handleSaveIconMouseClicked(MouseEvent evt);

    protected abstract void handleTreeMouseClicked(MouseEvent evt);

    public JTree getTree() {
        return tree;
    }

    /**
     * The visible part of the tree.
     */
    public JViewport getViewport() {
        return treeScrollPane.getViewport();
    }

    public void setTreeCellRenderer(TreeCellRenderer renderer) {
        tree.setCellRenderer(renderer);
    }

    public void hideLoadIcon() {
        loadIcon.setVisible(false);
    }

    /**
     * Moves the load, save and save-as icons from the header into a toolbar over the tree.
     */
    protected void addUpperToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        header.remove(fileIcons);
        toolbar.add(fileIcons);
        placeholders.getTreeSide().remove(header);
        JPanel top = new JPanel(new BorderLayout());
        top.setOpaque(false);
        top.add(toolbar, BorderLayout.NORTH);
        top.add(header, BorderLayout.SOUTH);
        placeholders.getTreeSide().add(top, BorderLayout.NORTH);
    }

    /**
     * Puts the component into the content side.
     */
    protected void insertComponentIntoPlaceholderPanel(JComponent component) {
        placeholders.getContentSide().add(component, BorderLayout.CENTER);
    }

    /**
     * Expands every row, a number of rows per turn of the event thread; rows that expanding
     * uncovers are expanded too.
     */
    protected void expandTreeNonGuiBlocking() {
        SwingUtilities.invokeLater(new Runnable() {
            private int row;

            @Override
            public void run() {
                int last = Math.min(row + ROWS_PER_STEP, tree.getRowCount());
                for (; row < last; row++) {
                    tree.expandRow(row);
                }
                if (row < tree.getRowCount()) {
                    SwingUtilities.invokeLater(this);
                }
            }
        });
    }
}
