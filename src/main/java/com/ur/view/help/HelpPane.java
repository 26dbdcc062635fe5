/*
 * A tinted overlay laid over the frame while help mode is on. A press on it finds the deepest
 * content component under the press, ends help mode and shows that component's help, found on the
 * component or its nearest parent with a help id.
 */
package com.ur.view.help;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * A see-through pane over the frame's content, shown in help mode. A tap on it ends help mode and
 * shows the help of the component under the tap.
 */
class HelpPane extends JComponent {

    private static final Color TINT = new Color(0, 90, 160, 40);

    HelpPane(final JFrame frame) {
        final JLayeredPane layeredPane = frame.getLayeredPane();
        // DRAG_LAYER sits above the content pane, so this pane gets the presses instead of the
        // components beneath it.
        layeredPane.add(this, JLayeredPane.DRAG_LAYER);
        // The frame's layered pane places its children by their bounds, so the bounds are set here
        // and again on every resize to keep the whole frame covered.
        setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
        layeredPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // getDeepestComponentAt expects content pane coordinates; a press outside the
                // content pane can give null, and then the no-help text is shown.
                Point point = SwingUtilities.convertPoint(HelpPane.this, e.getPoint(), frame.getContentPane());
                Component target = SwingUtilities.getDeepestComponentAt(frame.getContentPane(), point.x, point.y);
                // Ending help mode first hides this pane before the help dialog opens.
                HelpLoader.setHelpModeActive(false);
                HelpLoader.showHelp(HelpLoader.getHelpId(target));
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The colour's alpha lets the content show through the tint.
        g.setColor(TINT);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
