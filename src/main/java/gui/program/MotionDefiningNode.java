/*
 * Holds the settings of a robot move in a program: its motion type, position type, joint and
 * Cartesian speed and acceleration, a shared process-move blend radius, a geometric feature
 * reference and TCP options. Each public setter hands its work to a static *Body method, which
 * compares the new value with the old, assigns it and, for type or reference changes, rebuilds the
 * execution flow graph and refreshes the node text. isUndefined combines the feature and TCP
 * reference checks with the superclass rule. The two reference fields are reported through
 * getInternalProgramEntities and can be swapped through doSubstituteReference.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.move.viewfacade.MoveMotionDefiningNode;
import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.IMotionDefiningNode;
import com.ur.view.hmc.HMC;
import com.ur.view.variables.core.Variable;

import gui.configuration.ConfigurationSettings;
import gui.program.services.GeomFeatureReferenceBase;
import gui.program.services.ProgramReferenceService;
import gui.program.services.TCPReference;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * An abstract class representing a node that defines a move.
 */
public abstract class MotionDefiningNode extends ProgramNode implements
		SpeedValueNode, AccelerationValueNode, MoveMotionDefiningNode, IMotionDefiningNode {
	/**
	 * Read once when the class loads; a missing property falls back to "g3", so the flag is true
	 * unless another generation is named (case is ignored). It changes which nodes isUndefined
	 * requires to have a feature.
	 */
	private static final boolean isG3 = System.getProperty("polyscope.generation", "g3").equalsIgnoreCase("g3");
	private static final long serialVersionUID = 55L;
	/**
	 * Used as the field's starting value, by resetToDefaults, and as the getter's replacement for
	 * a zero radius.
	 */
	public static final double SHARED_PROCESS_MOVE_BLEND_RADIUS_DEFAULT = 0.025;
    
	public static enum MotionType {
		JOINT_MOVE, LINEAR_MOVE, PROCESS_MOVE;
	}
	
	public static enum PositionType {
		CARTESIAN_POSE, JOINT_ANGLES;
	}
	
    /**
     * Transient, so Java serialization skips it; it supplies the speed and acceleration defaults
     * at construction and in resetToDefaults.
     */
    protected final transient ConfigurationSettings settings;
	private final transient Set<Motion> motions = new HashSet<Motion>();
	private final ProgramReferenceService programReferenceService;
	
	private MotionType motionType;
	private PositionType positionType;
	private double jointSpeed;
	private double jointAcceleration;
	private double cartesianSpeed;
	private double cartesianAcceleration;
	private double sharedProcessMoveBlendRadius = SHARED_PROCESS_MOVE_BLEND_RADIUS_DEFAULT;
    private GeomFeatureReferenceBase featureReference = null;
    
    private boolean useActiveTCP = true;
	private TCPReference tcpReference = null;

    /**
     * The injected constructor always starts the node as a joint move.
     */
    @Inject
	MotionDefiningNode(
	        final ProgramReferenceService programReferenceService,
	        final ConfigurationSettings settings) {
		this(programReferenceService, settings, MotionType.JOINT_MOVE);
	}
	
   /**
    * The delegated constructor first loads the Cartesian speed from settings, so this assignment
    * must come after it to replace that default with the given value.
    */
   MotionDefiningNode(
           final ProgramReferenceService programReferenceService,
           final ConfigurationSettings settings,
           final MotionType motionType,
           final double cartesianSpeed) {
        this(programReferenceService, settings, motionType);
        this.cartesianSpeed = cartesianSpeed;
    }

	MotionDefiningNode(
	        final ProgramReferenceService programReferenceService,
	        final ConfigurationSettings settings,
	        final MotionType motionType) {
		super(new ProgramNodeTypeImpl(true, true));
		this.programReferenceService = programReferenceService;
		this.settings = settings;
		this.motionType = motionType;
		// Every new node starts with a Cartesian pose whatever its motion type, which
		// setPositionTypeBody also allows for joint moves.
		this.positionType = PositionType.CARTESIAN_POSE;

		this.jointSpeed = settings.getVJointDefault();
		this.jointAcceleration = settings.getAJointDefault();
		this.cartesianSpeed = settings.getVToolDefault();
		this.cartesianAcceleration = settings.getAToolDefault();
		
		// The starting feature is looked up by this fixed name; later accessors handle a null
		// reference, so an unresolved lookup does not fail here.
		this.featureReference = programReferenceService.getGeomFeatureReference("Joint_0_name"); 
	}
	
	@CompoundProgramChange
	public void resetToDefaults() {
		resetToDefaultsBody(this);
	}
	
	public MotionType getMotionType() {return motionType;}
	public PositionType getPositionType() {return positionType;}
	

	@ProgramNodeChange
    public void setPositionType(PositionType type) {
        setPositionTypeBody(this, type);
    }

	@CompoundProgramChange
	@ProgramNodeChange
	public void setMotionType(MotionType newMotionType) {
		setMotionTypeBody(this, newMotionType);
	}
	
	/**
	 * Linear and process moves both count as Cartesian, so they share the Cartesian speed and
	 * acceleration fields.
	 */
	@Override public boolean isCartesianMotion() {return motionType != MotionType.JOINT_MOVE;} 
	
	/**
	 * Each motion type keeps its own values; after switching JOINT_MOVE to LINEAR_MOVE, getSpeed
	 * returns cartesianSpeed while jointSpeed stays stored unchanged.
	 */
	@Override public double getSpeed() {return isCartesianMotion() ? getCartesianSpeed() : getJointSpeed();}
	@Override public void setSpeed(double speed) {
		if (isCartesianMotion()) {setCartesianSpeed(speed);}
		else {setJointSpeed(speed);}
	}
	
	@Override public double getJointSpeed() {return jointSpeed;}
	@Override
	@ProgramNodeChange
	public void setJointSpeed(double jointSpeed) {
		setJointSpeedBody(this, jointSpeed);
	}

	@Override public double getCartesianSpeed() {return cartesianSpeed;}
	@Override
	@ProgramNodeChange
	public void setCartesianSpeed(double cartesianSpeed) {
		setCartesianSpeedBody(this, cartesianSpeed);
	}
	
	@Override public double getAcceleration() {return isCartesianMotion() ? getCartesianAcceleration() : getJointAcceleration();}
	@Override public void setAcceleration(double acceleration) {
		if (isCartesianMotion()) {setCartesianAcceleration(acceleration);}
		else {setJointAcceleration(acceleration);}
	}

	@Override public double getJointAcceleration() {return jointAcceleration;}

	@Override
	@ProgramNodeChange
	public void setJointAcceleration(double jointAcceleration) {
		setJointAccelerationBody(this, jointAcceleration);
	}
	
	@Override public double getCartesianAcceleration() {return cartesianAcceleration;}
	@Override
	@ProgramNodeChange
	public void setCartesianAcceleration(double cartesianAcceleration) {
        setCartesianAccelerationBody(this, cartesianAcceleration);
    }
	
	public GeomFeatureReferenceBase getFeatureReference() {return featureReference;}
	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setFeatureReference(GeomFeatureReferenceBase featureReference) {
	    setFeatureReferenceBody(this, featureReference);
	}

	@Override
	public boolean isUndefined() {
		// Outside G3 a feature is required whenever the position is a Cartesian pose; on G3 it is
		// required only for linear and process moves, so a G3 joint move with a Cartesian pose
		// needs no feature.
		boolean shouldHaveFeatureReference = (this.positionType == PositionType.CARTESIAN_POSE);
		if (isG3) {
		    shouldHaveFeatureReference = this.isCartesianMotion();
		}
	    if(shouldHaveFeatureReference) { 
	        final boolean featureIsUndefined = getDereferencedGeomFeature() == null || getDereferencedGeomFeature().isUndefined();
	        if(featureIsUndefined) {
	            return true;
	        }
	    }

	    // A null TCP reference means none was chosen and is allowed; a reference that no longer
	    // resolves makes the node undefined.
	    if (tcpReference != null) {
	        if (tcpReference.dereference() == null) {
	            return true;
	        }
	    }
	    return super.isUndefined();
	} 
	
	public boolean isUseActiveTCP() {
		return useActiveTCP;
	}
	
	/**
	 * True only when the active TCP is not used and no TCP reference resolves.
	 */
	public boolean isIgnoreTCP() {
	    if (isUseActiveTCP() || hasValidTCP()) {
	        return false;
	    } else {
	        return true;
	    }
	}

    public boolean hasValidTCP() {
        if (tcpReference != null && tcpReference.dereference() != null) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Sets the reference before the flag; each setter can rebuild the execution graph on its own.
	 */
	@CompoundProgramChange
	public void setTCPSettings(TCPReference tcpReference, boolean useActiveTCP) {
		setTCPSettingsBody(this, tcpReference, useActiveTCP);
	}

	@ProgramNodeChange
	@ProgramEntitiesChange
	public void setUseActiveTCP(boolean useActiveTCP) {
		setUseActiveTCPBody(this, useActiveTCP);
	}
	
	@ProgramNodeChange
    @ProgramEntitiesChange
	public void setTcpReference(TCPReference tcpReference) {
		setTcpReferenceBody(this, tcpReference);
	}
	
	@Override
	public TCPReference getTcpReference() {
		return tcpReference;
	}
	
	/**
	 * HMC is cleared before the flow graph is rebuilt, so the rebuild does not run on its old
	 * state.
	 */
	private void updateExecutionGraph() {
	    HMC.clearHMC();
	    updateExecutionFlowGraph();
	}
	
	/**
	 * Unlike getVariableFeature, this asks the service even when the feature is not a variable or
	 * is null.
	 */
	public Variable getFeatureVariable() {
		return programReferenceService.getGeomFeatureVariable(getDereferencedGeomFeature());
	}

	public GeomFeature getDereferencedGeomFeature() {
		final GeomFeatureReferenceBase geomFeatureReference = getFeatureReference();
		return  (geomFeatureReference == null) ? null : geomFeatureReference.dereference();
	}
	
	public boolean selectedFeatureIsVariable() {
        GeomFeature geomFeature = getDereferencedGeomFeature();
        return (geomFeature == null) ? false : geomFeature.isVariable();
    }
	
	public Variable getVariableFeature() {
		return  selectedFeatureIsVariable() 
                ? programReferenceService.getGeomFeatureVariable(getDereferencedGeomFeature()) 
                : null;
	}
	
	/**
	 * The getter stores the default back into the field, so a radius set to 0 reads as 0.025 from
	 * then on.
	 */
	public double getSharedProcessMoveBlendRadius() {
	    // An unset radius falls back to the default
	    if (sharedProcessMoveBlendRadius == 0d) {
	        sharedProcessMoveBlendRadius = SHARED_PROCESS_MOVE_BLEND_RADIUS_DEFAULT;
	    }
		return sharedProcessMoveBlendRadius;
	}

	@ProgramNodeChange
	public void setSharedProcessMoveBlendRadius(double sharedProcessMoveBlendRadius) {
		setSharedProcessMoveBlendRadiusBody(this, sharedProcessMoveBlendRadius);
	}
	
	@Override
	protected void getInternalProgramEntities(Collection<Object> param) {
		// The feature reference is added even when null, while the TCP reference is added only
		// when set.
		param.add(featureReference);
		if (tcpReference != null) {
			param.add(tcpReference);
		}
		super.getInternalProgramEntities(param);
	}
	
	@Override
	protected boolean doSubstituteReference(Object origReference, Object substitutedReference) {
		boolean result = false;
		if ((featureReference == origReference) && (substitutedReference instanceof GeomFeatureReferenceBase)) {
			featureReference = (GeomFeatureReferenceBase)substitutedReference;
			result = true;
		}
		if ((tcpReference == origReference) && (substitutedReference instanceof TCPReference)) {
			tcpReference = (TCPReference)substitutedReference;
			result = true;
		}
		
		return result;
	}
	
	@Override
	public MotionDefiningNode clone() {
		return (MotionDefiningNode)super.clone();
	}
   
    /**
     * Only the pair for the current motion type is reset; a linear move keeps its joint speed and
     * acceleration. The blend radius is always reset.
     */
    static final void resetToDefaultsBody(MotionDefiningNode node) {
        if (node.isCartesianMotion()) {
            node.setCartesianSpeed(node.settings.getVToolDefault());
            node.setCartesianAcceleration(node.settings.getAToolDefault());
        } else {
            node.setJointSpeed(node.settings.getVJointDefault());
            node.setJointAcceleration(node.settings.getAJointDefault());
        }
        node.setSharedProcessMoveBlendRadius(SHARED_PROCESS_MOVE_BLEND_RADIUS_DEFAULT);
    }

    static final void setPositionTypeBody(MotionDefiningNode node, PositionType type) {
        // A new type that equals the current one is ignored, and so is JOINT_ANGLES unless the
        // node is a joint move; neither case updates the graph or text.
        if(node.positionType != type
                && (type == PositionType.CARTESIAN_POSE || (type == PositionType.JOINT_ANGLES && node.motionType == MotionType.JOINT_MOVE))) {            
            node.positionType = type;
            node.updateExecutionFlowGraph();
            node.textHasChanged();
        }
    }
    
    static final void setMotionTypeBody(MotionDefiningNode node, MotionType newMotionType) {
        if (node.motionType != newMotionType) {
            node.motionType = newMotionType;
            
            // Set position type to cartesian-pose if using linear-move or process-move as motion type
            if ((node.motionType == MotionType.PROCESS_MOVE || node.motionType == MotionType.LINEAR_MOVE) && node.positionType == PositionType.JOINT_ANGLES) {
                // Going through the public setter rebuilds the graph and text here, and the lines
                // below do it once more for the motion change.
                node.setPositionType(PositionType.CARTESIAN_POSE);
            }

            node.updateExecutionFlowGraph();
            node.textHasChanged();
        }
    }
    
    static final void setJointSpeedBody(MotionDefiningNode node, double jointSpeed) {
        // Speed and acceleration changes only assign the field; they trigger no graph rebuild or
        // text refresh.
        if(node.jointSpeed != jointSpeed) {node.jointSpeed = jointSpeed;}
    }
    
    static final void setCartesianSpeedBody(MotionDefiningNode node, double cartesianSpeed) {
        if(node.cartesianSpeed != cartesianSpeed) {node.cartesianSpeed = cartesianSpeed;}
    }

    static final void setJointAccelerationBody(MotionDefiningNode node, double jointAcceleration) {
        if (node.jointAcceleration != jointAcceleration) {node.jointAcceleration = jointAcceleration;}
    }

    static final void setCartesianAccelerationBody(MotionDefiningNode node, double cartesianAcceleration) {
        if (node.cartesianAcceleration != cartesianAcceleration) {node.cartesianAcceleration = cartesianAcceleration;}
    }

    static final void setFeatureReferenceBody(MotionDefiningNode node, GeomFeatureReferenceBase featureReference) {
        // Assigns and refreshes the text even when the same reference is passed again.
        node.featureReference = featureReference;
        node.textHasChanged();
    }

    static final void setTCPSettingsBody(MotionDefiningNode node, TCPReference tcpReference, boolean useActiveTCP) {
        node.setTcpReference(tcpReference);
        node.setUseActiveTCP(useActiveTCP);
    }

    static final void setUseActiveTCPBody(MotionDefiningNode node, boolean useActiveTCP) {
        // A changed flag rebuilds the execution graph but does not refresh the text.
        if (node.useActiveTCP != useActiveTCP) {
            node.useActiveTCP = useActiveTCP;
            node.updateExecutionGraph();
        }
    }

    static final void setTcpReferenceBody(MotionDefiningNode node, TCPReference tcpReference) {
        // Compared through EqualsUtil rather than by identity; a change rebuilds the graph and
        // refreshes the text.
        if (!EqualsUtil.equals(node.tcpReference, tcpReference)) {
            node.tcpReference = tcpReference;
            node.updateExecutionGraph();
            node.textHasChanged();
        }
    }

    static final void setSharedProcessMoveBlendRadiusBody(MotionDefiningNode node, double sharedProcessMoveBlendRadius) {
        // A zero stored here is replaced with the default by the next
        // getSharedProcessMoveBlendRadius call.
        if (node.sharedProcessMoveBlendRadius != sharedProcessMoveBlendRadius) {node.sharedProcessMoveBlendRadius = sharedProcessMoveBlendRadius;}
    }
}
