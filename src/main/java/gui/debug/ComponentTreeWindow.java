/*
 * Shows every application Frame except itself as a tree of its components, built recursively from
 * Container children. Selecting a node shows that component's class, name, bounds and, when not
 * visible, "hidden" in the bottom label. Refresh builds a new model each time, so expansion and
 * selection are lost.
 */
package gui.debug;

import com.ur.swing.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Singleton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A development window that shows the component tree of the program's windows: class, name,
 * bounds and visibility of each component. Refresh reads the tree again.
 */
@Singleton
public class ComponentTreeWindow extends JFrame {

    private final JTree tree = new JTree();
    /**
     * A single space keeps the label's height when nothing is selected.
     */
    private final JLabel details = new JLabel(" ");

    public ComponentTreeWindow() {
        super("Component tree");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                Object selected = tree.getLastSelectedPathComponent();
                // Component nodes hold the Component itself as user object, while the root holds
                // the string "Windows", so selecting the root leaves the label blank.
                Object value = selected == null ? null : ((DefaultMutableTreeNode) selected).getUserObject();
                details.setText(value instanceof Component ? describe((Component) value, true) : " ");
            }
        });
        getContentPane().add(refresh, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        getContentPane().add(details, BorderLayout.SOUTH);
        setSize(500, 700);
        // The first refresh and showing of the window are deferred until after construction has
        // finished.
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                refresh();
                setVisible(true);
            }
        });
    }

    private void refresh() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Windows");
        // Frame.getFrames returns all frames the application created, including ones not currently
        // shown.
        for (Frame each : Frame.getFrames()) {
            // The window leaves itself out so its own tree is not listed.
            if (each != this) {
                root.add(node(each));
            }
        }
        tree.setModel(new DefaultTreeModel(root));
    }

    private static DefaultMutableTreeNode node(final Component component) {
        // JTree labels nodes with toString, so each row gets the short description; bounds and
        // visibility appear only in the details label.
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(component) {
            @Override
            public String toString() {
                return describe(component, false);
            }
        };
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                result.add(node(child));
            }
        }
        return result;
    }

    private static String describe(Component component, boolean full) {
        // A JButton named "ok" gives javax.swing.JButton "ok"; the full form then appends its
        // bounds rectangle and " hidden" when it is not visible.
        String text = component.getClass().getName() + (component.getName() == null ? "" : " \"" + component.getName() + "\"");
        return full ? text + " " + component.getBounds() + (component.isVisible() ? "" : " hidden") : text;
    }
}
