/*
 * Represents the world reference frame as a feature with a fixed id and a localized name. Its
 * transform comes from two mounting angles: a rotation about Z for the base and a rotation about X
 * for the tilt. Each constructor and setter stores the angle and then calls recalculateTransform.
 * That call builds the new transform, sets it and publishes it, so listeners always see the
 * current mounting.
 */
package gui.geom;

import com.ur.lang.EqualsBuilder;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.view.variables.core.Variable;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.util.UUID;

import javax.media.j3d.Transform3D;

public class WorldTransform extends GeomFeature
{
	/**
	 * Every instance gets this same id, so any two world features share one identity.
	 */
	private static final UUID WORLD_VIEW_ID = UUID.fromString("1e545cc2-7957-4a60-967d-be88837c61f1");
	
	private double mountingBaseAngle = 0;
	private double mountingTiltAngle = 0;
	
	public WorldTransform()
	{
		this(0,0);
	}
	
	public WorldTransform(double mountingBaseAngle, double mountingTiltAngle)
	{
		setId(WORLD_VIEW_ID);
		// getName is overridden below to return the localized text, so the name always follows the
		// current language pack, whatever name is stored.
		setName(getFeatureClassName());
		this.mountingBaseAngle = mountingBaseAngle;
		this.mountingTiltAngle = mountingTiltAngle;
		recalculateTransform();
	}
	
	public static String getFeatureClassName()
	{
		return LanguagePack.getTextResource().worldFeature();
	}
	
	@Override
	public String getName()
	{
		return getFeatureClassName();
	}

	public double getMountingTiltAngle()
	{
		return mountingTiltAngle;
	}

	public void setMountingTiltAngle(double mountingTiltAngle)
	{
		this.mountingTiltAngle = mountingTiltAngle;
		recalculateTransform();
	}

	public double getMountingBaseAngle()
	{
		return mountingBaseAngle;
	}

	public void setMountingBaseAngle(double mountingBaseAngle)
	{
		this.mountingBaseAngle = mountingBaseAngle;
		recalculateTransform();
	}
	
	@Override
	public void recalculateTransform() 
	{
        // rotZ and rotX take radians, so both mounting angles are in radians.
        Transform3D rotationOfBaseJoint = new Transform3D();
        rotationOfBaseJoint.rotZ(mountingBaseAngle);
               
        // Create suitable mount
        Transform3D mount = new Transform3D();
        mount.rotX(mountingTiltAngle);
        
        // First twist the base, then tilt.
        rotationOfBaseJoint.mul(mount);
        setNewTransform(rotationOfBaseJoint);
        // Publishing after setNewTransform makes listeners read the transform that has just been
        // built.
        publishTransformChanges();
    }
	
	@Override
	public boolean equals(Object obj)
	{
		// Compares fields by reflection, so two instances with the same angles and transform state
		// are equal.
		return EqualsBuilder.reflectionEquals(this, obj, false);
	}
	
	@Override
	public String toString() 
	{
		return getName();
	}
	
	@Override
	public boolean sameAs(NamedEntity entityToCompareTo) 
	{
		boolean featureEqualsEntity;
		// Same rules as the other sameAs: the names must match, the transforms are recalculated
		// and compared with a tolerance of 0.01, and variable waypoints and variables are compared
		// through Variable.sameAs.
		if (this == entityToCompareTo) { return true; }
		
		if (!(this.getName().equals(entityToCompareTo.getName()))) { return false; }
		
		this.recalculateTransform();
		featureEqualsEntity = false;
		if (entityToCompareTo instanceof GeomFeature) {
			GeomFeature otherFeature = (GeomFeature) entityToCompareTo;
			if (this.getName().equals(otherFeature.getName())) {
				otherFeature.recalculateTransform();
				Transform3D otherTransform = otherFeature.getTransform();
				if (this.getTransform().epsilonEquals(otherTransform, 0.01)) {
					featureEqualsEntity = true;
				}
			}
		} else if (entityToCompareTo instanceof WaypointNode) {
			WaypointNode wn = (WaypointNode) entityToCompareTo;
			if (wn.getType() == PositionNodeType.VARIABLE && wn.getVariable() != null) {
				Variable v = wn.getVariable();
				featureEqualsEntity = v.sameAs(this);
			}
		} else if (entityToCompareTo instanceof Variable) {
			Variable v = (Variable) entityToCompareTo;
			featureEqualsEntity = v.sameAs(this);
		}
		return featureEqualsEntity;
	}
}
