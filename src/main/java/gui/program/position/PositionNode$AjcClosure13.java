package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AjcClosure13 is a class to represent method-execution joinpoints.
 */
public class PositionNode$AjcClosure13 extends AroundClosure {
    /**
     * Constructor for the ajc closure.
     * @param args The arguments for the method called in the reflective form
     */
    public PositionNode$AjcClosure13(Object[] args) {
        super(args);
    }
    
    /**
     * Called by the undo/redo advice to run setJointAcceleration. The state array holds the node,
     * the boxed value and the join point.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setJointAccelerationBody((PositionNode)state[0],Conversions.doubleValue( state[1]), (JoinPoint) state[2]);
        return null;
    }
    
}
