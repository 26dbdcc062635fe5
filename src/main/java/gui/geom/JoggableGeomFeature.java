/*
 * Provides a geometric feature that can be switched on or off for jogging and turns a jog request
 * into a robot script function. appendSpeedJogScriptCode rotates the requested translation and
 * rotation speeds from the feature's frame into world coordinates using the feature's transform,
 * scales them down, and writes them as one speedl call. getCardClass chooses the editing panel
 * from a system property. sameAs compares this feature by name, then by transform or through a
 * variable, to another named entity.
 */
package gui.geom;

import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.swing.CardPanel;
import com.ur.view.geometric.feature.G3FeaturesCardPanel;
import com.ur.view.geometric.feature.G5FeaturesCardPanel;
import com.ur.view.polyscope.ReservedNames;
import com.ur.view.variables.core.Variable;

import gui.configuration.Configuration;
import gui.flippable.IClassWithGetClassCardMethod;
import gui.program.position.WaypointNode;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public abstract class JoggableGeomFeature extends ViewableGeomFeature implements IClassWithGetClassCardMethod
{
	private boolean joggableEnabled = true;

	@Inject
	public JoggableGeomFeature() { }

	@Override
	public boolean isJoggableEnabled() { return joggableEnabled; }
	
	@Override
	public void setJoggableEnabled(boolean joggable)
	{
		// Only a real change updates the flag and sends the installation-changed notification, so
		// setting the current value again triggers nothing.
		if(joggableEnabled != joggable)
		{
			this.joggableEnabled = joggable;
			notifyInstallationHasChanged();
		}
	}
	
	/**
	 * Rotates and scales the given vectors in place, so the caller's translationSpeed and
	 * rotationSpeed hold the final jog speeds after the call.
	 */
	public void appendSpeedJogScriptCode(StringBuffer sb, Vector3d translationSpeed, Vector3d rotationSpeed)
	{
		// Transform speed into world coordinates
		Transform3D t3d = getTransform();
		Matrix3d m3d = new Matrix3d();
		// Only the 3x3 rotation part is used, because speeds are directions; the feature's
		// position has no effect. For example, a 90 degree rotation about Z turns translation
		// (1,0,0) into (0,1,0).
		t3d.get(m3d);
		
		m3d.transform(translationSpeed);
		m3d.transform(rotationSpeed);
		
		// Scale down to jog speeds
		translationSpeed.scale(0.05);
		// Rotation is also divided by the configured radius; with radius 0.5, a rotation component
		// of 1 becomes 0.05 / 0.5 = 0.1.
		rotationSpeed.scale(0.05 / Configuration.getInstance().getEqRadius());

		// Emits a block of the form def name(): speedl([x, y, z, rx, ry, rz], acceleration, 100.0)
		// end, with one line each for def, speedl and end.
		sb.append("def "+ReservedNames.INKOGNITO.getKeyword()+"():\n");
		sb.append("  speedl([");
		sb.append(translationSpeed.x).append(", ");
		sb.append(translationSpeed.y).append(", ");
		sb.append(translationSpeed.z).append(", ");
		
		sb.append(rotationSpeed.x).append(", ");
		sb.append(rotationSpeed.y).append(", ");
		sb.append(rotationSpeed.z).append("], ");
		
		sb.append(Configuration.getInstance().getAToolDefault()).append(", ");
		sb.append(100.0).append(")\n");
		sb.append("end\n");
	}

	@Override
	public Class<? extends CardPanel> getCardClass() {
		// An unset property counts as "g3", and the match ignores case; any other value selects
		// the G5 panel.
		return System.getProperty("polyscope.generation", "g3").equalsIgnoreCase("g3") ? G3FeaturesCardPanel.class : G5FeaturesCardPanel.class;
	}
	
	@Override
	public boolean sameAs(NamedEntity entityToCompareTo) 
	{
		boolean featureEqualsEntity;
		// The other entity must have the same name. Both transforms are recalculated before they
		// are compared, with a tolerance of 0.01 on each element. A waypoint counts only when it
		// is of the VARIABLE type and has a variable; the comparison is then made by that
		// variable. Any other kind of entity gives false.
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
