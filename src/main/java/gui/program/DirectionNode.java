/*
 * Defines a linear-move program node with two waypoint children that stops on a distance, an
 * expression, or both. Positions are read from the first two children as WaypointNode instances,
 * and both the default distance and the direction vector come from them. The node owns a
 * ProgramVariable and an Expression, which clone, entity collection and reference substitution
 * handle alongside the superclass state. isUndefined requires a variable, an enabled stop
 * condition, a non-empty expression when that stop is used, and at least two children, none of
 * them undefined.
 */
package gui.program;

import com.ur.domain.services.NamingService;
import com.ur.lang.EqualsUtil;
import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.util.logging.Log;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.wizards.DirectionCard;
import gui.configuration.ConfigurationSettings;
import gui.program.position.WaypointNode;
import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.vecmath.Point3d;

public class DirectionNode extends MotionDefiningNode implements WizardNode, ExpressionNodeProperty {
	
	private static final long serialVersionUID = 2328215L;
	private static final double DEFAULT_CARTESIAN_SPEED = 0.01;
	private ProgramVariable variable;
	private Expression expr = new Expression();
	/**
	 * A negative value means no distance has been set, so getMaxDistance derives one from the
	 * waypoints instead of returning this field.
	 */
	private double maxDistance = -0.5;
	private boolean stopAtDistance = false;
	private boolean stopAtExpression = false;
	private NamingService namingService;
	

	@Inject
	public DirectionNode(ProgramReferenceService programReferenceService, ConfigurationSettings settings, NamingService namingService) {
		// Creates the node as a linear move with a Cartesian speed of 0.01 by default.
		super(programReferenceService, settings, MotionType.LINEAR_MOVE,DEFAULT_CARTESIAN_SPEED);
		this.namingService =namingService;
		nodeTypeName = LanguagePack.getCommandNamesResource().Direction();
	}

	public ProgramVariable getVariable(){
		return variable;	
	}
	
	@ProgramNodeChange
	@ProgramEntitiesChange
	public void setVariable(ProgramVariable variable){
		this.variable=variable;
	}
	
	@CompoundProgramChange
	public void setMaxDistanceAndStopAtDistance(double distance){
		setMaxDistance(distance);
		setStopAtDistance(true);	
	}
	
	@CompoundProgramChange
	public void setExpressionAndStopAtExpression(ExpressionBranchNode expression){
		setExpression(expression);
		setStopAtExpression(true);
	}
	
	
	@Override
	@CompoundProgramChange
	public void resetToDefaults() {
		// Only speed and acceleration are reset; stop flags, distance, expression and variable
		// keep their values.
		setCartesianSpeed(DEFAULT_CARTESIAN_SPEED);
		setCartesianAcceleration(settings.getAToolDefault());
	}

	public boolean isStopAtDistance() {
		return stopAtDistance;
	}

	@ProgramNodeChange
	public void setStopAtDistance(boolean stopAtDistance) {
		// Calls textHasChanged only when the flag actually changes, so setting the same value
		// again triggers no update.
		if(this.stopAtDistance != stopAtDistance){
			this.stopAtDistance = stopAtDistance;
			textHasChanged();
		}
	}

	public boolean isStopAtExpression() {
		return stopAtExpression;
	}

	@ProgramNodeChange
	public void setStopAtExpression(boolean stopAtExpression) {
		if(this.stopAtExpression != stopAtExpression){
			this.stopAtExpression = stopAtExpression;
			textHasChanged();
		}
	}
	
	/**Gets the maxdistance variable. This is a slight oddity of the direction node. 
	 * If it has not yet been set, the default is taken as the distance between 
	 * the two points. However, if that distance is zero, 0.5 is used instead. */
	
	public double getMaxDistance() {
		// Example: waypoints at (0,0,0) and (0.3,0.4,0) give 0.5; coinciding or undefined
		// waypoints give 0.0, which falls back to 0.5.
		if(maxDistance<0){
			double dist = getDistanceBetweenPoints();
			if(dist == 0.0){
				dist = 0.5;
			}
			return dist;
		}
		return maxDistance;
	}
	
	@ProgramNodeChange
	public void setMaxDistance(double maxDistance) {
		if(this.maxDistance !=maxDistance){
			this.maxDistance = maxDistance;
		}
	}
	
	@Override
	public ExpressionBranchNode getExpression(){
		return expr.getExpression();
	}
	
	public String getExpressionScriptCode(){
		return expr.getScriptCodeText();
	}

	@Override
	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setExpression(ExpressionBranchNode e) {
		if(!EqualsUtil.equals(expr.getExpression(), e)){
			expr.setExpression(e);
		}
	}
	
	
	public double getDistanceBetweenPoints(){
		Point3d pfrom = getFromPosition();
		Point3d pto = getToPosition();
		// A position is null when its waypoint is missing or undefined, and the distance is then
		// taken as zero.
		if(pfrom == null || pto == null){
			return 0.0;
		}
		return pfrom.distance(pto);
	}
	
	@Override
	public DirectionNode clone(){
		DirectionNode newNode = (DirectionNode) super.clone();
		// Replaces the expression and variable references taken over by super.clone with clones,
		// and gives the cloned variable a unique name built from the language pack root.
		newNode.expr = expr.clone();
		newNode.variable = variable.clone();
		newNode.variable.initialSetName(createUniqueVariableName());
		return newNode;
	}

	private String createUniqueVariableName() {
		String root = LanguagePack.getCommandNamesResource().varInterpolate();
		return namingService.makeUniqueName(Variable.class, root);
	}
	
	@Override
	public boolean isUndefined(){
		if(variable == null){
			// The error is logged only when the node sits under a program root; a detached node
			// with no variable is reported undefined without logging.
			if(getProgramRootNode() != null)
				Log.error("Should not be possible to have a null variable");
			return true;
		}
		if(!stopAtDistance && !stopAtExpression)
			return true;
		if(stopAtExpression && expr.toString().length() < 1)
			return true;
		if(getChildCount() < 2)
			return true;
		if(children != null){
			for(Object o : children){
				if(o instanceof ProgramNode){
					ProgramNode child = (ProgramNode) o;
					if(child.isUndefined())
						return true;
				}
			}
		}
		return false;
	}
	
	public Point3d getFromPosition(){
		try {
			WaypointNode wn;
			// Any failure, such as no first child or a child that is not a WaypointNode, is caught
			// and yields null.
			wn = (WaypointNode) getFirstChild();
			return wn.isDefined() ? wn.getToolPosition() : null;
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public Point3d getToPosition(){
		try {
			WaypointNode wn = (WaypointNode) getChildAt(1);
			return wn.isDefined() ? wn.getToolPosition() : null;
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/*Direction vector from the first to the second waypoint, or null if either is undefined*/
	public Point3d getDirectionVector(){
		Point3d from = getFromPosition();
		Point3d toPosition = getToPosition();
		if(from != null && toPosition != null){
			// Copies the target before sub, since Point3d.sub changes its receiver in place;
			// example: from (1,0,0) to (1,2,0) gives (0,2,0).
			Point3d to =new Point3d(toPosition);
			to.sub(from);
			return to;
		 }
		return null;
	}
	
	@Override
	public Set<ProgramNode> computeNextExecutionNodes(){
		Set<ProgramNode> ret = new HashSet<ProgramNode>();
		// Returns the first two children as the possible next nodes to execute.
		ret.add((ProgramNode) children.get(0));
		ret.add((ProgramNode) children.get(1));
		return ret;
	}
	
	@Override
	public Set<ProgramNode> computeNodeToExecuteAfterCompletingThisChild(ProgramNode child){
		// Whichever child completes, execution continues where the parent would continue after
		// this node.
		return ((ProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(this);
	}

	@Override
	public Class<? extends CommandPanel<DirectionNode>> getCardClass(){
		return DirectionCard.class;
	}
	
	@Override
	public String toString(){
		return LanguagePack.getCommandNamesResource().Direction();
	}
	
	@Override
	protected void getInternalProgramEntities(Collection<Object> collection) {
		if (expr != null) {
			// Collects entities from the expression first, then the variable, then those gathered
			// by the superclass.
			expr.getExpression().getProgramEntities(collection);
		}
		collection.add(variable);
		super.getInternalProgramEntities(collection);
	}

	@Override
	protected boolean doSubstituteReference(Object original, Object substitute) {
		boolean result = false;

		// Matches the variable by identity and accepts only a ProgramVariable as its replacement.
		if (variable == original && substitute instanceof ProgramVariable) {
			variable = (ProgramVariable) substitute;
			result = true;
		}
		// The non-short-circuit |= lets the expression and the superclass still attempt
		// substitution after an earlier match.
		result |= expr == null ? false : expr.getExpression().substituteReference(original, substitute);
		result |= super.doSubstituteReference(original, substitute);
		return result;
	}
}
