package com.ur.polyscope.visualizer.geom;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import java.util.UUID;

import javax.media.j3d.Transform3D;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A geometric feature of the installation (a point, a line, a plane, the base or the tool): a named
 * frame given by a base-to-feature transform. Features form a tree; a sub-feature that only helps
 * to define its parent is hidden.
 */
@SuppressWarnings("serial")
public abstract class GeomFeature extends DefaultMutableTreeNode implements NamedEntity {
    private UUID id = UUID.randomUUID();
    private String name = "";
    private boolean variable = false;
    private boolean hiddenSubFeature = false;
    private Transform3D transform = new Transform3D();
    private transient boolean ignoreChanges = false;

    /**
     * Computes the transform from the feature's own data and publishes it through setNewTransform.
     */
    public abstract void recalculateTransform();

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Tells the feature observers the old and the new name, so references by name follow.
     */
    @Override
    @NameChange
    public void setName(final String name) {
        final String oldName = this.name;
        this.name = name;
        if (!EqualsUtil.equals(oldName, name)) {
            EventNotificationService.notify(GeomFeatureObserver.class, new NotificationStrategy<GeomFeatureObserver>() {
                @Override
                public void notify(GeomFeatureObserver listener) {
                    listener.nameChanged(GeomFeature.this, oldName, name);
                }
            });
        }
    }

    /**
     * A copy, so a caller that keeps it can later compare it against the feature's new transform.
     */
    public Transform3D getTransform() {
        return new Transform3D(transform);
    }

    protected void setNewTransform(Transform3D newTransform) {
        transform = new Transform3D(newTransform);
    }

    /**
     * Tells the installation's listeners that the transform changed, so waypoints taught
     * relative to this feature follow it.
     */
    protected void publishTransformChanges() {
        notifyInstallationHasChanged();
    }

    /**
     * The feature's pose as a script pose literal.
     */
    public String getScriptCode() {
        return Pose6d.getPose6dEquivalentOfTransform3D(getTransform()).toString();
    }

    public boolean isVariable() {
        return variable;
    }

    public void setIsVariable(boolean isVariable, boolean notifyChange) {
        if (variable != isVariable) {
            variable = isVariable;
            if (notifyChange) {
                notifyInstallationHasChanged();
            }
        }
    }

    /**
     * A feature with a transform is defined; features that must be taught first override this.
     */
    public boolean isUndefined() {
        return false;
    }

    public boolean isHiddenSubFeature() {
        return hiddenSubFeature;
    }

    public void setHiddenSubFeature(boolean hiddenSubFeature) {
        this.hiddenSubFeature = hiddenSubFeature;
    }

    public boolean hasHiddenSubFeatureChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof GeomFeature && ((GeomFeature) getChildAt(i)).isHiddenSubFeature()) {
                return true;
            }
        }
        return false;
    }

    public void setIgnoreChanges(boolean ignoreChanges) {
        this.ignoreChanges = ignoreChanges;
    }

    protected void notifyInstallationHasChanged() {
        if (ignoreChanges) {
            return;
        }
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }

    @Override
    public String toString() {
        return getName();
    }
}
