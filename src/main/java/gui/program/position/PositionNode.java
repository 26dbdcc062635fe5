/*
 * Models one waypoint of a robot program: it holds the waypoint's position, blend, speed and
 * acceleration, stop-point, timing, variable and kinematic-flag settings, and writes its move into
 * the program script. The annotated setters never assign fields directly. Each builds a JoinPoint
 * from a static part prepared in the class initializer, packs the node, the boxed argument and
 * that join point into a closure, and passes it to an aspect's aroundAnnotatedMethod; the
 * closure's run then calls the matching static ...Body method, which makes the actual change.
 * Speed and acceleration reads fall back to the enclosing MotionDefiningNode while shared
 * parameters are on. The Position is created lazily and subscribed to, so its edits return through
 * positionHasChanged.
 */
package gui.program.position;

import com.ur.injection.ReferenceValue;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.IPositionChangeListener;
import com.ur.polyscope.move.Position;
import com.ur.polyscope.move.PositionReference;
import com.ur.polyscope.move.viewfacade.MovePositionNode;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.interception.ProgramEntitiesChangeAspect;
import com.ur.view.polyscope.interception.ProgramUndoRedoAspect;
import com.ur.view.scripting.ControllerInterfacePositionNode;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.configuration.ConfigurationSettings;
import gui.program.AccelerationValueNode;
import gui.program.CircleMoveNode;
import gui.program.MotionDefiningNode;
import gui.program.ProgramEntitiesChange;
import gui.program.ProgramNode;
import gui.program.ProgramNodeChange;
import gui.program.SpeedValueNode;
import gui.program.services.TCPReference;

import java.util.Collection;

import javax.inject.Inject;
import javax.vecmath.Point3d;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Abstract class extending ProgramNode for position nodes.
 * It contains common functionality for all position nodes.
 */
@SuppressWarnings("aspect")
public abstract class PositionNode extends ProgramNode implements
    PositionReference, SpeedValueNode, AccelerationValueNode, IPositionChangeListener,
    VisualizerPositionNode, ControllerInterfacePositionNode, MovePositionNode {
  /**
   * -1 means that no flags are set; hasKinematicFlags treats every other value, 0 included, as
   * set.
   */
  public static final int DEFAULT_KINEMATIC_FLAGS = -1;
  private static final long serialVersionUID = 44L;
  /**
   * Starts as FIXED and only changes through setType, whose body also refreshes the node text.
   */
  protected PositionNodeType positionType = PositionNodeType.FIXED;
  private int kinematicFlags = DEFAULT_KINEMATIC_FLAGS;
  private boolean useSharedParameters = true;
  private boolean specifyNextMotionTime = false;
  /**
   * DEFAULT_MOTION_TIME is declared further down, but as a static final double initialised with a
   * literal it is a compile-time constant, so it already holds 2.0 here.
   */
  private double nextMotionTime = DEFAULT_MOTION_TIME;
  /**
   * Speed and acceleration values are only used if property useSharedParameters is set to false on
   * this node, otherwise they are taken from the MotionDefiningNode.
   */
  private double jointSpeed;
  private double cartesianSpeed;
  private double jointAcceleration;
  private double cartesianAcceleration;
  /**
   * If set to true, the position node will be treated as a stop point.
   */
  private boolean isStopPoint = true;
  /**
   * Set by setPositionBlend; every blend query and change on this node is forwarded to it, so a
   * call made before injection throws NullPointerException.
   */
  private PositionBlend positionBlend;
  /**
   * Filled on first use by getPositionReference; this node is subscribed to whichever instance is
   * held here.
   */
  private Position position = null;
  /**
   * Holds the variable as given; getVariable may return a different instance that it resolves by
   * name.
   */
  private Variable variable = null;
  /**
   * Marked transient, so it is not written out with the node; getVariable uses it only when the
   * stored variable is a ProgramVariable.
   */
  private transient VariableLookupService variableLookup;

  /**
   * Seeds the four per-node speed and acceleration values from configuration defaults; the getters
   * return them only after shared parameters are switched off.
   */
  public PositionNode(ConfigurationSettings settings,
      VariableLookupService variableLookupService) {
    this.variableLookup = variableLookupService;
    this.jointSpeed = settings.getVJointDefault();
    this.cartesianSpeed = settings.getVToolDefault();
    this.jointAcceleration = settings.getAJointDefault();
    this.cartesianAcceleration = settings.getAToolDefault();
  }

  /**
   * Gives the blend a back-reference to this node; clone calls this too, so a copied node's blend
   * points at the copy and not at the original.
   */
  @Inject
  public void setPositionBlend(PositionBlend positionBlend) {
    this.positionBlend = positionBlend;
    positionBlend.setPositionNode(this);
  }


  /**
   * Checks if the blend radius is valid for this position.
   *
   * @return True if blend is valid, else false
   */
  boolean isBlendRadiusValid() {
    return positionBlend.isBlendRadiusValid();
  }

  /**
   * @return maximum blend radius allowed for this position.
   */
  public double findMaxBlendRadius() {
    return positionBlend.findMaxBlendRadius();
  }

  /**
   * @return true if blendRadius is ok, else false
   */
  public boolean blendRadiusIsAllRight(double blendRadius) {
    return positionBlend.blendRadiusIsAllRight(blendRadius);
  }

  /**
   * @return useSharedParameter
   */
  public boolean isUseSharedBlendParameter() {
    return positionBlend.isUseSharedBlendParameter();
  }

  /**
   * @param useShared Should be set true if you want to use the shared blend parameter.
   */
  @ProgramNodeChange
  public void setUseSharedBlendParameter(boolean useShared) {
    // The join point combines the static part made in initJoinPoints with this node and the boxed
    // argument. closureState keeps node, argument and join point at indexes 0, 1 and 2, the order
    // in which a closure's run unpacks them. The undo/redo aspect decides when the closure runs,
    // and any Throwable it raises is rethrown unchecked.
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setUseSharedBlendParameterJoinPoint, this, this,
          Conversions.booleanObject(useShared));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.booleanObject(useShared), thisJoinPoint};
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure1(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }


  /**
   * Sets the blend radius to the maximum allowed.
   */
  public void setBlendRadiusToMaximumAllowed() {
    positionBlend.setBlendRadiusToMaximumAllowed();
  }

  /**
   * @see PositionBlend#getBlendRadius()
   */
  @Override
  public double getBlendRadius() {
    return positionBlend.getBlendRadius();
  }

  /**
   * Sets the blend radius for this position
   *
   * @param newRadius The blend radius to set
   */
  @ProgramNodeChange
  public void setBlendRadius(double newRadius) {
    try {
      // Same pattern as setUseSharedBlendParameter: the radius is boxed for the join point and the
      // closure state, and the undo/redo aspect runs the closure.
      JoinPoint thisJoinPoint = Factory.makeJP(setBlendRadiusJoinPoint, this, this,
          Conversions.doubleObject(newRadius));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.doubleObject(newRadius), thisJoinPoint};
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure3(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * @return true if this PositionNode has a blend-radius > 0
   */
  public boolean hasBlendRadius() {
    boolean hasBlend = false;
    // Only a strictly positive blend counts; a blend of 0 or below gives false.
    if (positionBlend.getBlend() > 0) {
      hasBlend = true;
    }
    return hasBlend;
  }

  public PositionNodeType getType() {
    return positionType;
  }

  @ProgramNodeChange
  public void setType(PositionNodeType newType) {
    try {
      // PositionNode$AjcClosure5 casts state[1] back to PositionNodeType and calls setTypeBody.
      JoinPoint thisJoinPoint = Factory.makeJP(setTypeJoinPoint, this, this, newType);
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, newType, thisJoinPoint};
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure5(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public Position getPosition() {
    // Forces the lazy position to exist, then returns a clone of it, not the subscribed instance
    // itself.
    return getPositionReference().clone();
  }

  /**
   * @return actual joint position values required to reach this
   */
  @Override
  public JointPositionVector getJointPositionVector() {
    // Like the other position getters here, this reads through getPositionReference, so it creates
    // the position on first use.
    return getPositionReference().getJointPositionVector();
  }

  /**
   * Returns position as an absolute Cartesian tool pose.
   *
   * @return Position tool positon
   */
  public Point3d getToolPosition() {
    return getPositionReference().getToolPosition();
  }

  /**
   * @return rotational vector describing totational offset of tool.
   */
  public Point3d getToolAxisAngle() {
    return getPositionReference().getToolAxisAngle();
  }

  public Pose6d getPose() {
    // Both parts come from getPositionReference, which creates and subscribes the position on
    // first use.
    return new Pose6d(getToolPosition(), getToolAxisAngle());
  }

  /**
   * @return current position of the robot TCP in baseframe.
   */
  public abstract Point3d getActualToolPosition();

  /**
   * Set the position values for the position. The actual position class will be
   * created using a factory method.
   *
   * @see #createPosition(JointPositionVector, Point3d, Point3d)
   */
  public void setPosition(JointPositionVector actualJointPositions,
      Point3d toolPosVector, Point3d toolAxisAngleVector) {
    // The subclass decides the Position type; the result then goes through setPositionReference,
    // so the replacement is undoable and the change subscriptions are swapped.
    setPosition(createPosition(actualJointPositions, toolPosVector, toolAxisAngleVector));
  }

  /**
   * Creates a Position object containing the data specified in the parameters.
   * The implementation in the leaf class determines the actual class for the
   * Position object.
   *
   * @param actualJointPositions Vector with actual joint values
   * @param toolPosVector        Point3d containing the x,y,z components of the tool position
   *                             offset
   * @param toolAxisAngleVector  Point3d containing the rx,ry,rz components of the tool
   *                             axis-angle offset
   * @return Position Object with the correct actual position data
   */
  protected abstract Position createPosition(JointPositionVector actualJointPositions,
      Point3d toolPosVector, Point3d toolAxisAngleVector);

  /**
   * Returns the position, creating and subscribing to it on first use.
   */
  @Override
  public Position getPositionReference() {
    // The first call creates the position and subscribes this node once; later calls return the
    // same instance until setPositionReferenceBody replaces it.
    if (position == null) {
      position = createPosition();
      position.subscribeForChanges(this);
    }
    return position;
  }

  /**
   * Creates the correct Position object for the type of Position Simulation or Robot Position
   */
  protected abstract Position createPosition();

  @Override
  @ProgramNodeChange
  @ReferenceValue
  public void setPositionReference(Position newPosition) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setPositionReferenceJoinPoint, this, this,
          newPosition);
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, newPosition, thisJoinPoint};
      // PositionNode$AjcClosure7 casts state[1] back to Position and calls
      // setPositionReferenceBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure7(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Called by setPositionReferenceBody after the subscriptions are swapped; because that body
   * first forces lazy creation, oldPosition is the previously held instance and not null.
   */
  abstract void positionUpdated(Position newPosition, Position oldPosition);

  /**
   * This method will be called by the Position child instance when a value within Position has
   * changed.
   */
  public void positionHasChanged() {
    // A node without a MotionDefiningNode skips all three updates. Otherwise blends are updated
    // first, then the pose in feature space is recomputed, then the execution flow graph is
    // refreshed.
    if (getMotionDefiningNode() == null) {
      return;
    }
    positionBlend.updateBlends();
    recalculatePoseInFeatureSpace();
    updateExecutionFlowGraph();
  }

  /**
   * The base class always answers false; subclasses may override.
   */
  public boolean ignoreFeature() {
    return false;
  }

  /**
   * @return pose in feature coordinates
   */
  public abstract Pose6d getWaypointPoseInFeatureCoordinates();

  /**
   * Returns the output flange pose in basecoordinates
   */
  public Pose6d getOutputFlangePose() {
    return getPositionReference().getOutputFlangePose();
  }

  @Override
  public boolean isCartesianMotion() {
    // With no ancestor, an error is logged and false is returned, so getSpeed, setSpeed and the
    // acceleration pair then act on the joint values.
    MotionDefiningNode mdn = this.getMotionDefiningNode();
    if (mdn != null) {
      return mdn.isCartesianMotion();
    }
    Log.error("No ancestor MotionDefiningNode found for " + getName() + " !");
    return false;
  }

  public TCPReference getTCPReference() {
    // Returns null when there is no enclosing MotionDefiningNode.
    MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
    if (motionDefiningNode != null) {
      return motionDefiningNode.getTcpReference();
    }
    return null;
  }

  /**
   * @see com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode#getSpeed()
   */
  @Override
  public double getSpeed() {
    // For example, under a Cartesian motion this returns getCartesianSpeed, which itself may read
    // from the MotionDefiningNode when shared parameters are on.
    return isCartesianMotion() ? getCartesianSpeed() : getJointSpeed();
  }

  /**
   * @see com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode#setSpeed(double)
   */
  @Override
  public void setSpeed(double speed) {
    // Writes go through the undoable setters; while shared parameters are on, the stored value is
    // not what the matching getter returns.
    if (isCartesianMotion()) {
      setCartesianSpeed(speed);
    } else {
      setJointSpeed(speed);
    }
  }

  /**
   * @see gui.program.AccelerationValueNode#getAcceleration()
   */
  @Override
  public double getAcceleration() {
    // Chooses between the two accelerations by the same rule as getSpeed.
    return isCartesianMotion() ? getCartesianAcceleration() : getJointAcceleration();
  }

  /**
   * @see gui.program.AccelerationValueNode#setAcceleration(double)
   */
  @Override
  public void setAcceleration(double acceleration) {
    if (isCartesianMotion()) {
      setCartesianAcceleration(acceleration);
    } else {
      setJointAcceleration(acceleration);
    }
  }

  /**
   * @return the jointSpeed
   * @see gui.program.SpeedValueNode#getJointSpeed()
   */
  @Override
  public double getJointSpeed() {
    // With shared parameters on, which is the default, the MotionDefiningNode's value is returned;
    // the field is returned only when they are off.
    return isUsingSharedParameters() ? getMotionDefiningNode().getJointSpeed() : jointSpeed;
  }

  /**
   * @see gui.program.SpeedValueNode#setJointSpeed(double)
   */
  @Override
  @ProgramNodeChange
  public void setJointSpeed(double jointSpeed) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setJointSpeedJoinPoint, this, this,
          Conversions.doubleObject(jointSpeed));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.doubleObject(jointSpeed), thisJoinPoint};
      // PositionNode$AjcClosure9 unboxes state[1] with Conversions.doubleValue and calls
      // setJointSpeedBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure9(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * @return the cartesianSpeed
   * @see gui.program.SpeedValueNode#getCartesianSpeed()
   */
  @Override
  public double getCartesianSpeed() {
    // Same choice as getJointSpeed, for the Cartesian speed.
    return isUsingSharedParameters()
        ? getMotionDefiningNode().getCartesianSpeed() : cartesianSpeed;
  }

  /**
   * @see gui.program.SpeedValueNode#setCartesianSpeed(double)
   */
  @Override
  @ProgramNodeChange
  public void setCartesianSpeed(double cartesianSpeed) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setCartesianSpeedJoinPoint, this, this,
          Conversions.doubleObject(cartesianSpeed));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.doubleObject(cartesianSpeed), thisJoinPoint};
      // PositionNode$AjcClosure11 unboxes the speed and calls setCartesianSpeedBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure11(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * @return the jointAcceleration
   * @see gui.program.AccelerationValueNode#getJointAcceleration()
   */
  @Override
  public double getJointAcceleration() {
    // Same choice as getJointSpeed, for the joint acceleration.
    return isUsingSharedParameters()
        ? getMotionDefiningNode().getJointAcceleration()
        : jointAcceleration;
  }

  /**
   * @see gui.program.AccelerationValueNode#setJointAcceleration(double)
   */
  @Override
  @ProgramNodeChange
  public void setJointAcceleration(double jointAcceleration) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setJointAccelerationJoinPoint, this, this,
          Conversions.doubleObject(jointAcceleration));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.doubleObject(jointAcceleration), thisJoinPoint};
      // PositionNode$AjcClosure13 unboxes the value and calls setJointAccelerationBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure13(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * @return the cartesianAcceleration
   * @see gui.program.AccelerationValueNode#getCartesianAcceleration()
   */
  @Override
  public double getCartesianAcceleration() {
    // Same choice as getJointSpeed, for the Cartesian acceleration.
    return isUsingSharedParameters()
        ? getMotionDefiningNode().getCartesianAcceleration() : cartesianAcceleration;
  }

  /**
   * @see gui.program.AccelerationValueNode#setCartesianAcceleration(double)
   */
  @Override
  @ProgramNodeChange
  public void setCartesianAcceleration(double cartesianAcceleration) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setCartesianAccelerationJoinPoint, this, this,
          Conversions.doubleObject(cartesianAcceleration));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.doubleObject(cartesianAcceleration),
          thisJoinPoint};
      // PositionNode$AjcClosure15 unboxes the value and calls setCartesianAccelerationBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure15(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isStopPoint() {
    // Under a process move this always reports false, whatever the stored flag holds.
    return isProcessMoveNode() ? false : isStopPoint;
  }

  @ProgramNodeChange
  public void setStopPoint(boolean isStopPoint) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setStopPointJoinPoint, this, this,
          Conversions.booleanObject(isStopPoint));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.booleanObject(isStopPoint), thisJoinPoint};
      // PositionNode$AjcClosure17 unboxes the flag with Conversions.booleanValue and calls
      // setStopPointBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure17(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isSpecifyNextMotionTime() {
    return specifyNextMotionTime;
  }

  @ProgramNodeChange
  public void setSpecifyNextMotionTime(boolean specifyNextMotionTime) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setSpecifyNextMotionTimeJoinPoint, this, this,
          Conversions.booleanObject(specifyNextMotionTime));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.booleanObject(specifyNextMotionTime),
          thisJoinPoint};
      // PositionNode$AjcClosure19 unboxes the flag and calls setSpecifyNextMotionTimeBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure19(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public double getNextMotionTime() {
    return nextMotionTime;
  }

  @ProgramNodeChange
  public void setNextMotionTime(double nextMotionTime) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setNextMotionTimeJoinPoint, this, this,
          Conversions.doubleObject(nextMotionTime));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.doubleObject(nextMotionTime), thisJoinPoint};
      // PositionNode$AjcClosure21 unboxes the time and calls setNextMotionTimeBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure21(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isUsingSharedParameters() {
    // Controls whether the four speed and acceleration getters read from the MotionDefiningNode or
    // from this node's own fields.
    return useSharedParameters;
  }

  @ProgramNodeChange
  public void setUsingSharedParameters(boolean useSharedParameters) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setUsingSharedParametersJoinPoint, this, this,
          Conversions.booleanObject(useSharedParameters));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.booleanObject(useSharedParameters),
          thisJoinPoint};
      // PositionNode$AjcClosure23 unboxes the flag and calls setUsingSharedParametersBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure23(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public Variable getVariable() {
    if (variable == null) {
      return null;
    }
    // A ProgramVariable is looked up again by name on every call; any other Variable type is
    // returned exactly as stored.
    Variable result = variable instanceof ProgramVariable ? variableLookup
        .variableByName(variable.getName()) : variable;
    // Falls back to the stored instance when the lookup finds nothing by that name.
    return result == null ? variable : result;
  }

  @ProgramEntitiesChange
  @ProgramNodeChange
  public void setVariable(Variable variable) {
    try {
      // Unlike the other setters, the outer aspect here is ProgramEntitiesChangeAspect. Its
      // closure, PositionNode$AjcClosure27, runs setVariableWrapper, which wraps the undo/redo
      // aspect around setVariableBody, so the entity-change handling encloses the undo/redo
      // handling.
      JoinPoint thisJoinPoint = Factory.makeJP(setVariableJoinPoint, this, this, variable);
      ProgramEntitiesChangeAspect aspect = ProgramEntitiesChangeAspect.aspectOf();
      Object[] closureState = {this, variable, thisJoinPoint};
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure27(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public int getKinematicFlags() {
    return kinematicFlags;
  }

  public boolean hasKinematicFlags() {
    boolean hasFlags = false;
    // Examples: -1 gives false, while 0 or 5 give true.
    if (kinematicFlags != DEFAULT_KINEMATIC_FLAGS) {
      hasFlags = true;
    }
    return hasFlags;
  }

  @ProgramNodeChange
  public void setKinematicFlags(int kinematicFlags) {
    try {
      JoinPoint thisJoinPoint = Factory.makeJP(setKinematicFlagsJoinPoint, this, this,
          Conversions.intObject(kinematicFlags));
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {this, Conversions.intObject(kinematicFlags), thisJoinPoint};
      // PositionNode$AjcClosure29 unboxes state[1] with Conversions.intValue and calls
      // setKinematicFlagsBody.
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure29(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected void getInternalProgramEntities(Collection<Object> result) {
    // Adds the resolved variable, not necessarily the stored instance; nothing is added when there
    // is none.
    if (getVariable() != null) {
      result.add(getVariable());
    }

  }

  @Override
  protected boolean doSubstituteReference(Object oldLibraryEntry, Object newLibraryEntry) {
    boolean result = false;
    // Compares by identity against the resolved variable. The replacement goes through setVariable
    // and therefore through both aspects; a replacement that is not a Variable leaves the node
    // unchanged and returns false.
    if (getVariable() == oldLibraryEntry && newLibraryEntry instanceof Variable) {
      setVariable((Variable) newLibraryEntry);
      result = true;
    }
    return result;
  }

  /**
   * @return true if this PositionNode is the first child of a circular move
   */
  @Override
  public boolean isCircleDefiningNode() {
    boolean isCircleDefiningNode = false;
    // Only the child at index 0 of a CircleMoveNode parent qualifies; any other parent or position
    // gives false.
    if (getParent() instanceof CircleMoveNode) {
      if (getParent().getChildAt(0) == this) {
        isCircleDefiningNode = true;
      }
    }
    return isCircleDefiningNode;
  }

  public boolean isProcessMoveNode() {
    boolean isProcessMoveNode = false;
    MotionDefiningNode mdf = getMotionDefiningNode();
    // Gives false when there is no MotionDefiningNode.
    if (mdf != null && mdf.getMotionType() == MotionDefiningNode.MotionType.PROCESS_MOVE) {
      isProcessMoveNode = true;
    }
    return isProcessMoveNode;
  }

  /**
   * @see ProgramNode#clone()
   */
  @Override
  public PositionNode clone() {
    // Make sure position is created before cloning, to be able to register
    // listeners
    getPositionReference();
    // Then a new PositionBlend is built from this node's blend and bound to the copy through
    // setPositionBlend.
    PositionNode newNode = (PositionNode) super.clone();
    newNode.setPositionBlend(new PositionBlend(this.positionBlend));
    // Relies on position being non-null, which the getPositionReference call above guarantees; it
    // subscribes the copy to the position it holds.
    newNode.position.subscribeForChanges(newNode);
    // Recomputes the copy's feature-space pose before it is returned.
    newNode.recalculatePoseInFeatureSpace();
    return newNode;
  }

  /**
   * Generates the script command for this position node. Will be specialized in each position node
   * implementation, and is called from {@link #generateScriptCode(ScriptWriter)}.
   */
  @Override
  public abstract ScriptWriter generateMoveCommand(ScriptWriter script,
      boolean useBlend, boolean alternative);

  @Override
  public ScriptWriter generateScriptCode(ScriptWriter script) {
    // Order: the begin wrapper, then the labelled children, then the move with blending allowed,
    // then the end wrapper.
    scriptBegin(script);
    generateLabeledChildren(script);
    generateMoveCommand(script, true, false);
    scriptEnd(script);
    return script;
  }

  /**
   * Writes the children and the move without the begin and end wrappers, and with blending turned
   * off.
   */
  public void generateScriptCodeNoBlend(ScriptWriter script) {
    generateLabeledChildren(script);
    generateMoveCommand(script, false, false);
  }

  /**
   * The default implementation adds nothing to the script.
   */
  public ScriptWriter generatePreambleScript(ScriptWriter script) {
    // Subclasses override this to add preamble lines; the writer is returned for chaining.
    return script;
  }

  public abstract void recalculatePoseInFeatureSpace();

  public abstract boolean equivalentTo(PositionNode node);

  /**
   * Initial value of nextMotionTime for every new node.
   */
  public static final double DEFAULT_MOTION_TIME = 2.0;
  // Flags passed to AroundClosure.linkClosureAndJoinPoint
  private static final int AROUND_CLOSURE_FLAGS = 69648;
  /**
   * One static part per intercepted setter, filled once by initJoinPoints; each setter passes its
   * own to Factory.makeJP.
   */
  private static JoinPoint.StaticPart setUseSharedBlendParameterJoinPoint;
  private static JoinPoint.StaticPart setBlendRadiusJoinPoint;
  private static JoinPoint.StaticPart setTypeJoinPoint;
  private static JoinPoint.StaticPart setPositionReferenceJoinPoint;
  private static JoinPoint.StaticPart setJointSpeedJoinPoint;
  private static JoinPoint.StaticPart setCartesianSpeedJoinPoint;
  private static JoinPoint.StaticPart setJointAccelerationJoinPoint;
  private static JoinPoint.StaticPart setCartesianAccelerationJoinPoint;
  private static JoinPoint.StaticPart setStopPointJoinPoint;
  private static JoinPoint.StaticPart setSpecifyNextMotionTimeJoinPoint;
  private static JoinPoint.StaticPart setNextMotionTimeJoinPoint;
  private static JoinPoint.StaticPart setUsingSharedParametersJoinPoint;
  private static JoinPoint.StaticPart setVariableJoinPoint;
  private static JoinPoint.StaticPart setKinematicFlagsJoinPoint;

  static {
    // Running at class initialisation fills every static part before any setter can use it.
    initJoinPoints();
  }

  private static void initJoinPoints()  {
    // Ties every static part to this class and to the given source file name.
    Factory factory = new Factory("PositionNode.java", PositionNode.class);
    // Each signature gives, in order, modifiers "1" (public in java.lang.reflect.Modifier), the
    // method name, the declaring type, the parameter type, the parameter name, an empty exception
    // list and the return type void, under the "method-execution" kind.
    setUseSharedBlendParameterJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setUseSharedBlendParameter",
            "gui.program.position.PositionNode", "boolean", "useSharedBlendParameter", "", "void"),
            91);
    setBlendRadiusJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setBlendRadius",
            "gui.program.position.PositionNode", "double", "blendRadius", "", "void"), 104);
    // The assignments are independent of each other, so their order need not match the field
    // declarations.
    setNextMotionTimeJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setNextMotionTime",
            "gui.program.position.PositionNode", "double", "nextMotionTime", "", "void"), 366);
    setUsingSharedParametersJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setUsingSharedParameters",
            "gui.program.position.PositionNode", "boolean", "useSharedParameters", "", "void"), 377);
    setVariableJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setVariable",
            "gui.program.position.PositionNode", "com.ur.view.variables.core.Variable", "variable",
            "", "void"), 403);
    setKinematicFlagsJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setKinematicFlags",
            "gui.program.position.PositionNode", "int", "kinematicFlags", "", "void"), 419);
    setTypeJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setType",
            "gui.program.position.PositionNode",
            "com.ur.polyscope.visualizer.viewfacade.PositionNodeType", "positionType", "", "void"),
            120);
    setPositionReferenceJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setPositionReference",
            "gui.program.position.PositionNode", "com.ur.polyscope.move.Position", "position", "",
            "void"), 186);
    setJointSpeedJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setJointSpeed",
            "gui.program.position.PositionNode", "double", "jointSpeed", "", "void"), 284);
    setCartesianSpeedJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setCartesianSpeed",
            "gui.program.position.PositionNode", "double", "cartesianSpeed", "", "void"), 299);
    setJointAccelerationJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setJointAcceleration",
            "gui.program.position.PositionNode", "double", "jointAcceleration", "", "void"), 314);
    setCartesianAccelerationJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setCartesianAcceleration",
            "gui.program.position.PositionNode", "double", "cartesianAcceleration", "", "void"),
            329);
    setStopPointJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setStopPoint",
            "gui.program.position.PositionNode", "boolean", "isStopPoint", "", "void"), 340);
    setSpecifyNextMotionTimeJoinPoint = factory
        .makeSJP("method-execution", factory.makeMethodSig("1", "setSpecifyNextMotionTime",
            "gui.program.position.PositionNode", "boolean", "specifyNextMotionTime", "", "void"),
            355);
  }

  /**
   * The body methods are static and take the node explicitly because closures call them with
   * values taken from their state arrays; they hold the real effect of each setter and do not use
   * the join point.
   */
  static final void setUseSharedBlendParameterBody(PositionNode positionNode,
      boolean useShared, JoinPoint thisJoinPoint) {
    positionNode.positionBlend.setUseSharedBlendParameter(useShared);
  }

  static final void setBlendRadiusBody(PositionNode positionNode, double newRadius,
      JoinPoint thisJoinPoint) {
    // Uses exact double comparison; setting the same radius again skips both the blend update and
    // the flow-graph refresh.
    if (positionNode.positionBlend.getBlend() != newRadius) {
      positionNode.positionBlend.setBlend(newRadius);
      positionNode.updateExecutionFlowGraph();
    }
  }

  static final void setTypeBody(PositionNode positionNode, PositionNodeType newType,
      JoinPoint thisJoinPoint) {
    // The text is refreshed only when the type really changes.
    if (positionNode.positionType != newType) {
      positionNode.positionType = newType;
      positionNode.textHasChanged();
    }
  }

  static final void setPositionReferenceBody(PositionNode positionNode, Position position,
      JoinPoint thisJoinPoint) {
    // Forces lazy creation so that the current position exists, gets unsubscribed, and reaches
    // positionUpdated as a non-null old value.
    positionNode.getPositionReference();
    // Passing the instance already held does nothing, so subscriptions are not touched twice.
    if (positionNode.position != position) {
      Position oldPosition = positionNode.position;
      if (positionNode.position != null) {
        positionNode.position.unsubscribeForChanges(positionNode);
      }
      positionNode.position = position;
      // Subscribing the node means later edits inside the new position reach positionHasChanged.
      positionNode.position.subscribeForChanges(positionNode);
      positionNode.positionUpdated(positionNode.position, oldPosition);
    }
  }

  static final void setJointSpeedBody(PositionNode positionNode, double jointSpeed,
      JoinPoint thisJoinPoint) {
    // Only the field is stored; unlike the blend and type bodies, nothing else is notified.
    if (positionNode.jointSpeed != jointSpeed) {
      positionNode.jointSpeed = jointSpeed;
    }
  }

  static final void setCartesianSpeedBody(PositionNode positionNode, double cartesianSpeed,
      JoinPoint thisJoinPoint) {
    if (positionNode.cartesianSpeed != cartesianSpeed) {
      positionNode.cartesianSpeed = cartesianSpeed;
    }
  }

  static final void setJointAccelerationBody(PositionNode positionNode,
      double jointAcceleration, JoinPoint thisJoinPoint) {
    if (positionNode.jointAcceleration != jointAcceleration) {
      positionNode.jointAcceleration = jointAcceleration;
    }
  }

  static final void setCartesianAccelerationBody(PositionNode positionNode,
      double cartesianAcceleration, JoinPoint thisJoinPoint) {
    if (positionNode.cartesianAcceleration != cartesianAcceleration) {
      positionNode.cartesianAcceleration = cartesianAcceleration;
    }
  }

  static final void setStopPointBody(PositionNode positionNode, boolean newLocked,
      JoinPoint thisJoinPoint) {
    // Example: true to false stores the flag and raises the blend radius to the maximum allowed;
    // false to true only stores the flag.
    if (positionNode.isStopPoint != newLocked) {
      positionNode.isStopPoint = newLocked;
      // stop points never blend
      if (!newLocked) {
        positionNode.setBlendRadiusToMaximumAllowed();
      }
    }
  }

  static final void setSpecifyNextMotionTimeBody(PositionNode positionNode,
      boolean specifyNextMotionTime, JoinPoint thisJoinPoint) {
    if (positionNode.specifyNextMotionTime != specifyNextMotionTime) {
      positionNode.specifyNextMotionTime = specifyNextMotionTime;
    }
  }

  static final void setNextMotionTimeBody(PositionNode positionNode, double nextMotionTime,
      JoinPoint thisJoinPoint) {
    if (positionNode.nextMotionTime != nextMotionTime) {
      positionNode.nextMotionTime = nextMotionTime;
    }
  }

  static final void setUsingSharedParametersBody(PositionNode positionNode,
      boolean useSharedParameters, JoinPoint thisJoinPoint) {
    if (positionNode.useSharedParameters != useSharedParameters) {
      positionNode.useSharedParameters = useSharedParameters;
    }
  }

  static final void setVariableBody(PositionNode positionNode, Variable variable,
      JoinPoint thisJoinPoint) {
    // Compares against the resolved variable, so passing the instance the lookup already returns
    // is a no-op; on a real change the raw argument is stored and the text refreshed.
    if (EqualsUtil.notEquals(positionNode.getVariable(), variable)) {
      positionNode.variable = variable;
      positionNode.textHasChanged();
    }
  }

  // Runs the undo/redo handling inside the program entities change handling
  static final void setVariableWrapper(PositionNode positionNode, Variable variable,
      JoinPoint thisJoinPoint) {
    try {
      // Runs inside the entity-change aspect and packs the same three values;
      // PositionNode$AjcClosure25 then calls setVariableBody once the undo/redo aspect lets it
      // run.
      ProgramUndoRedoAspect aspect = ProgramUndoRedoAspect.aspectOf();
      Object[] closureState = {positionNode, variable, thisJoinPoint};
      aspect.aroundAnnotatedMethod(new PositionNode$AjcClosure25(closureState)
          .linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  static final void setKinematicFlagsBody(PositionNode positionNode, int kinematicFlags,
      JoinPoint thisJoinPoint) {
    // Stores any int unchanged, -1 included, which brings hasKinematicFlags back to false.
    if (positionNode.kinematicFlags != kinematicFlags) {
      positionNode.kinematicFlags = kinematicFlags;
    }
  }

  // Rethrows any throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so the compiler asks for no throws declaration. The
    // RuntimeException return type lets callers write throw sneakyThrow(...) as a statement that
    // ends the path, although the method never returns normally.
    throw (T) thrown;
  }
}
