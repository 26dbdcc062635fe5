/*
 * Puts a "+" and a "-" button on a see-through panel. Each click first sets the view behaviour to
 * zooming in or out, then scales the canvas zoom by a fixed factor.
 */
package com.ur.polyscope.visualizer.camera;

import com.ur.polyscope.visualizer.RobotCanvas3D;

import gui.polyscope.program.G5GraphicsTab;
import gui.polyscope.program.ViewBehaviorWrapper;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * STAND-IN for the zoom buttons drawn over the 3D view: they zoom the
 * canvas and tell the view behaviour that the view is zooming.
 */
public class ZoomRenderer extends JPanel {

    public ZoomRenderer(final RobotCanvas3D canvas, final ViewBehaviorWrapper viewBehavior) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        // Not opaque, so whatever lies behind the panel shows around the buttons.
        setOpaque(false);
        JButton zoomIn = new JButton("+");
        JButton zoomOut = new JButton("-");
        zoomIn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                viewBehavior.setViewBehavior(G5GraphicsTab.ViewBehavior.ZOOMING_IN);
                canvas.zoom(1.25);
            }
        });
        zoomOut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                viewBehavior.setViewBehavior(G5GraphicsTab.ViewBehavior.ZOOMING_OUT);
                // 0.8 is the inverse of 1.25 (1.25 × 0.8 = 1.0), so one click in and one click out
                // give back the same zoom.
                canvas.zoom(0.8);
            }
        });
        add(zoomIn);
        add(zoomOut);
        // Fixed at 10,10 and 110 by 40 pixels; a parent with no layout manager places the panel
        // only through these bounds.
        setBounds(10, 10, 110, 40);
    }
}
