package com.ur.polyscope.visualizer;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.media.j3d.PickInfo;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * STAND-IN for the 3D robot view. Drawing the robot in 3D is a renderer's work and is not part of
 * this project: this plain panel keeps the calls of the screens that show
 * the view. It takes scene changes through its queue like the real canvas, remembers the robot
 * and shadow joints and the tool pose, and writes them as text. Nothing is drawn, so nothing can
 * be picked.
 */
public class RobotCanvas3D extends JPanel {

    private final AtomicInteger queued = new AtomicInteger();
    private final List<Runnable> alwaysRun = new ArrayList<Runnable>();
    private final List<Object> sceneNodes = new ArrayList<Object>();
    private volatile JointPositionVector joints;
    private volatile JointPositionVector shadowJoints;
    private volatile Pose6d tcp;
    private volatile boolean robotAttached = true;
    private volatile boolean shadowRobotAttached;
    private volatile float transitionTime;
    private volatile int shiftX;
    private volatile int shiftY;
    private volatile double zoom = 1.0;

    public RobotCanvas3D() {
        super(null);
        setBackground(Color.WHITE);
    }

    /**
     * Runs the scene change on the event thread, after the changes queued before it.
     */
    public void addQueue(final Runnable runnable) {
        queued.incrementAndGet();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                    for (Runnable each : alwaysRun) {
                        each.run();
                    }
                } finally {
                    queued.decrementAndGet();
                    repaint();
                }
            }
        });
    }

    public boolean hasRunnablesQueued() {
        return queued.get() > 0;
    }

    /**
     * Run after every queued change.
     */
    public void alwaysRun(Runnable runnable) {
        alwaysRun.add(runnable);
    }

    public void addNodeToScene(Object node) {
        sceneNodes.add(node);
    }

    public PickInfo pickClosest(MouseEvent event) {
        return null;
    }

    public void setJointAngleVector(JointPositionVector jointPositionVector) {
        joints = jointPositionVector;
        repaint();
    }

    public void setShadowRobotJointAngleVector(JointPositionVector jointPositionVector) {
        shadowJoints = jointPositionVector;
        repaint();
    }

    public void setRobotAttached(boolean attached) {
        robotAttached = attached;
    }

    public void setShadowRobotAttached(boolean attached) {
        shadowRobotAttached = attached;
    }

    public void updateTCP(Pose6d tool) {
        tcp = tool;
    }

    public void setTransitionTime(float seconds) {
        transitionTime = seconds;
    }

    public void shiftView(int dx, int dy) {
        shiftX += dx;
        shiftY += dy;
        repaint();
    }

    public void zoom(double factor) {
        zoom *= factor;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.GRAY);
        int x = 20 + shiftX;
        int y = 80 + shiftY;
        g.drawString("3D view (stand-in), zoom " + String.format("%.2f", zoom), x, y);
        if (robotAttached && joints != null) {
            g.drawString("Robot: " + joints, x, y + 20);
        }
        if (shadowRobotAttached && shadowJoints != null) {
            g.drawString("Shadow: " + shadowJoints, x, y + 40);
        }
        if (tcp != null) {
            g.drawString("TCP: " + tcp, x, y + 60);
        }
    }
}
