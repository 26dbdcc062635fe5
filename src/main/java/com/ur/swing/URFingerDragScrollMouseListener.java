/*
 * Turns press, drag and release on a component into scrolling of its nearest enclosing JViewport.
 * Press records the screen point, each drag moves the view against the pointer by the distance
 * since the last event, and release ends the gesture. Screen coordinates are used because the
 * component itself moves as the view scrolls.
 */
package com.ur.swing;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Lets a finger drag on the component scroll the viewport that shows it.
 */
public class URFingerDragScrollMouseListener extends MouseAdapter {

    private final JComponent component;
    private Point lastPoint;

    public URFingerDragScrollMouseListener(JComponent component) {
        this.component = component;
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        lastPoint = e.getLocationOnScreen();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        lastPoint = null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, component);
        if (viewport == null || lastPoint == null) {
            return;
        }
        Point point = e.getLocationOnScreen();
        Rectangle view = viewport.getViewRect();
        int maxX = Math.max(0, viewport.getViewSize().width - view.width);
        int maxY = Math.max(0, viewport.getViewSize().height - view.height);
        // Example: with the view at x 100 and the pointer moved 30 pixels right, x becomes 70. The
        // result is clamped to 0..maxX, so content narrower than the view gives maxX 0 and no
        // horizontal scroll.
        int x = Math.max(0, Math.min(maxX, view.x - (point.x - lastPoint.x)));
        int y = Math.max(0, Math.min(maxY, view.y - (point.y - lastPoint.y)));
        viewport.setViewPosition(new Point(x, y));
        lastPoint = point;
    }
}
