/*
 * Turns mouse drags over a canvas into view shifts. A press remembers the point, each drag shifts
 * the view by the distance moved since the last point seen and then remembers the new one, and a
 * release forgets the point.
 */
package com.ur.polyscope.visualizer.camera;

import com.ur.polyscope.visualizer.RobotCanvas3D;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * STAND-IN for the camera control of the 3D view: dragging a finger over
 * the canvas shifts the view.
 */
public class URCanvas3DFingerDragViewShifter extends MouseAdapter {
    private final RobotCanvas3D canvas;
    private Point last;

    public URCanvas3DFingerDragViewShifter(RobotCanvas3D canvas) {
        this.canvas = canvas;
        // Both registrations are needed: presses and releases come through the mouse listener,
        // drags only through the motion listener.
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        last = e.getPoint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (last != null) {
            // The shift is the distance moved since the last event: last point (100, 50) and a
            // drag to (110, 45) shift the view by 10 and -5.
            canvas.shiftView(e.getX() - last.x, e.getY() - last.y);
        }
        last = e.getPoint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        last = null;
    }
}
