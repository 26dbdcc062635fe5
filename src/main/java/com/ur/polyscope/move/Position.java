/*
 * Keeps the listener list that subclasses notify after changing a position. Subscribing,
 * unsubscribing and taking the notification copy all lock the object, so listeners may come and go
 * from other threads.
 */
package com.ur.polyscope.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * A robot position: joints, tool pose and output flange pose. Subclasses call notifyListeners
 * after changing a value, and every subscribed listener is told.
 */
public abstract class Position {
    /**
     * Transient, so it is not serialized; it stays null until the first subscription creates it.
     */
    private transient List<IPositionChangeListener> listeners;

    public abstract JointPositionVector getJointPositionVector();

    public abstract Point3d getToolPosition();

    public abstract Point3d getToolAxisAngle();

    public abstract Pose6d getOutputFlangePose();

    public abstract boolean isUndefined();

    @Override
    public abstract Position clone();

    public synchronized void subscribeForChanges(IPositionChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<IPositionChangeListener>();
        }
        // A listener already present is not added twice, so it is told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unsubscribeForChanges(IPositionChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    protected void notifyListeners() {
        List<IPositionChangeListener> copy;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // Listeners are called on a copy outside the lock, so one can unsubscribe during
            // notification without upsetting the loop.
            copy = new ArrayList<IPositionChangeListener>(listeners);
        }
        for (IPositionChangeListener each : copy) {
            each.positionHasChanged();
        }
    }
}
