/*
 * Keeps one position node's blend radius within the lengths of the motions that arrive at and
 * leave that node, finding those motions through MotionData. setPositionNode must be called before
 * the blend methods, since they all read positionNode. While the shared blend parameter is on, the
 * radius is never clamped here, and process moves take the shared radius from their
 * motion-defining node. updateBlends re-checks this node and then its neighbours on both sides,
 * lowering any radius that no longer fits.
 */
package gui.program.position;

import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;

import gui.program.Motion;
import gui.program.MotionDefiningNode;
import gui.program.services.MotionData;

import java.util.Set;

import javax.inject.Inject;

public class PositionBlend {
    
    /**
     * Default radius; it is compared directly with motion lengths, which are in metres.
     */
    private double blendRadius = 0.05;
    private boolean useSharedBlendParameter = true;
    
    private PositionNode positionNode;
    private final MotionData motionData;
    
    @Inject
    public PositionBlend(MotionData motionData){
    	this.motionData = motionData;
    }
    
    
    /**
     * Copies the radius and flag and shares the same MotionData and PositionNode references rather
     * than copying them.
     */
    public PositionBlend(PositionBlend positionBlend){
    	this(positionBlend.motionData);
        this.blendRadius = positionBlend.blendRadius;
        this.useSharedBlendParameter = positionBlend.useSharedBlendParameter;
        this.positionNode = positionBlend.positionNode;
    }

    void setPositionNode(PositionNode positionNode) {
		this.positionNode = positionNode;
	}
    
    private Set<Motion> getPreviousMotions(){
    	return motionData.getPreviousMotions(positionNode);
    }
    
    private Set<Motion> getNextMotions(){
    	return motionData.getNextMotions(positionNode);
    }
    
    boolean isUseSharedBlendParameter(){
    	return useSharedBlendParameter;
    }
    
    /**
     * Only a real change of the flag triggers a re-clamp; setting the current value again does
     * nothing.
     */
    void setUseSharedBlendParameter(boolean useSharedBlendParameter){
    	if(this.useSharedBlendParameter != useSharedBlendParameter){
	    	this.useSharedBlendParameter = useSharedBlendParameter;
	    	setBlendRadiusToMaximumAllowed();
    	}
    }
    
    /** 
     * @return the stored blend radius, without regard to stop points or process moves. */
    double getBlend(){
    	return blendRadius;
    }
    
    void setBlend(double b){
    	this.blendRadius = b;
    }
    
    /**
     * Only ever lowers the radius, writing it through the position node, and leaves it alone when
     * this node is a variable or relative position or the limit is not below the current radius.
     * Example: a limit of 0.1234 truncates to 0.123 and then sets 0.122; a limit of 0.0008
     * truncates to 0.0 and sets 0.
     */
    void setBlendRadiusToMaximumAllowed() {
        if (useSharedBlendParameter) return;
        
        double maxBlendRadius = findMaxBlendRadius();
        if (!allowAnyBlendToPosition(positionNode) && maxBlendRadius < this.blendRadius) {
            // Lower the blend radius of this node to fit the shortest connected motion.

            // Motion length is in metres; round down to whole mm to get rid of
            // floating point errors.
            maxBlendRadius = (int)(maxBlendRadius * 1000) / 1000.0; // round to mm

            if (maxBlendRadius - 0.001 > 0) {
                this.positionNode.setBlendRadius(maxBlendRadius - 0.001);
            } else {
                this.positionNode.setBlendRadius(0);
            }
        }
    }
    
    /**
     * Returns 0 if there is a stoppoint at the current position node, regardless of
     * what shared blend radius you may have set.
     * @return The current blend radius. 
     */
    double getBlendRadius() {
        // A process-move point gets a radius only if every next node is also a process move;
        // otherwise it gets 0. A stop point gets 0 only when it has a motion-defining node.
        MotionDefiningNode mdn = positionNode.getMotionDefiningNode();
        if (mdn != null && mdn.getMotionType() == MotionDefiningNode.MotionType.PROCESS_MOVE) {
            // Only give a blend radius to this process move point if the following points
            // are also process move points. 
            Set<PositionNode> nextPositionNodes = positionNode.getNextPositionNodes();
            for(PositionNode next : nextPositionNodes){
                MotionDefiningNode nextMDN = next.getMotionDefiningNode();
                if(nextMDN == null || nextMDN.getMotionType() != MotionDefiningNode.MotionType.PROCESS_MOVE){
                    return 0;
                }
            }
            
            if(isUseSharedBlendParameter()){
            	return mdn.getSharedProcessMoveBlendRadius();
            }else{
            	return blendRadius;
            }
            
        } else if (mdn != null && positionNode.isStopPoint()) {
            return 0;
        } else {
            return blendRadius;
        }
    }
    
    /**
     * Each defined motion to or from a node that is not variable or relative limits the radius to
     * that motion's length minus the neighbour's radius. Example: a 0.3 length with a 0.1
     * neighbour radius gives 0.2. With no such motion the result stays Double.MAX_VALUE.
     */
    double findMaxBlendRadius(){
    	double maxBlendRadius = Double.MAX_VALUE;
        Set<Motion> previousMotions = getPreviousMotions();
        for(Motion m : previousMotions){
        	
            // Motions whose two end nodes have the same string form, ignoring case, are skipped.
            if(m.getFromPositionNode().toString().equalsIgnoreCase(
                    m.getToPositionNode().toString())){
                    continue;
            }
            if(m.isUndefined()){
                continue;
            }
            
        	// For incoming motions the neighbour is the start node; in the next loop it is the end
        	// node.
        	PositionNode p = m.getFromPositionNode();
        	
            if(!allowAnyBlendToPosition(p)){
	        	maxBlendRadius = Math.min(m.length() - p.getBlendRadius(),maxBlendRadius);
            }
        }
        
        Set<Motion> nextMotions = getNextMotions();
        for(Motion m : nextMotions){
        	// Skip motions that start and end at the same position node.
            if(m.getFromPositionNode().toString().equalsIgnoreCase(
            		m.getToPositionNode().toString())){
            		continue;
            }
        	
        	if(m.isUndefined()) continue;
        	
        	PositionNode p = m.getToPositionNode();
        	
        	if(!allowAnyBlendToPosition(p)){
        		maxBlendRadius = Math.min(m.length() - p.getBlendRadius(),maxBlendRadius);
        	}
        }
        
        return maxBlendRadius;
    }

    private boolean allowAnyBlendToPosition(PositionNode p) {
        // Allow any blend to a variable or relative position
        return (p.getType() == PositionNodeType.VARIABLE || p.getType() == PositionNodeType.RELATIVE);
    }
    
    boolean isBlendRadiusValid(){
    	return blendRadiusIsAllRight(blendRadius);
    }
    
    
    /**
     * A radius fits when, for every defined neighbouring motion, it plus the neighbour's radius is
     * at most the motion length. Example: 0.25 + 0.1 > 0.3 fails. Unlike findMaxBlendRadius, this
     * check includes variable and relative neighbours and same-node motions.
     */
    boolean blendRadiusIsAllRight(double radius) {
        
        // Check previous motions
        Set<Motion> previousMotions = getPreviousMotions();
        for(Motion m : previousMotions){
        	if(m.isUndefined()) continue;
        	
        	PositionNode p = m.getFromPositionNode();
        	
        	if(p.getBlendRadius() + radius > m.length()){
        		return false;
        	}
        }
        
        // Check next motions
        Set<Motion> nextMotions = getNextMotions();
        for(Motion m : nextMotions){
        	if(m.isUndefined()) continue;
        	
        	PositionNode p = m.getToPositionNode();
        	
        	if(p.getBlendRadius() + radius > m.length()){
        		return false;
        	}
        }
        
        return true;
    }

    void updateBlends(){
    	
        // Stop points are not clamped, because getBlendRadius already reports 0 for them when a
        // motion-defining node is present.
        if (!this.positionNode.isStopPoint()) {
	        if (!this.isBlendRadiusValid()) {
	            this.setBlendRadiusToMaximumAllowed();
	        }
        }
        
        // Neighbours are re-checked after this node, so each one is tested against this node's
        // possibly lowered radius.
        Set<Motion> previousMotions = getPreviousMotions();
        if(previousMotions != null){
	        for(Motion m : previousMotions){
	        	
	        	if(m.isUndefined()) continue;
	        	
	        	PositionNode p = m.getFromPositionNode();
	        	
	        	if(!p.isBlendRadiusValid() && !p.isStopPoint()){
	        		p.setBlendRadiusToMaximumAllowed();
	        	}
	        }
        }
        
        Set<Motion> nextMotions = getNextMotions();
        if(nextMotions != null){
	        for(Motion m : nextMotions){
	        	
	        	if(m.isUndefined()) continue;
	        	
	        	PositionNode p = m.getToPositionNode();
	        	
	            if(!p.isBlendRadiusValid() && !p.isStopPoint()){
	        		p.setBlendRadiusToMaximumAllowed();
	        	}
	        }
        }
    }
}
