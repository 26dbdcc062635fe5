package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AjcClosure17 is a class to represent method-execution joinpoints.
 */
public class PositionNode$AjcClosure17 extends AroundClosure {
    /**
     * Constructor for the ajc closure.
     * @param args The arguments for the method called in the reflective form
     */
    public PositionNode$AjcClosure17(Object[] args) {
        super(args);
    }
    
    /**
     * Called by the undo/redo advice to run setStopPoint. The state array holds the node, the
     * boxed flag and the join point.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        PositionNode.setStopPointBody((PositionNode)state[0],Conversions.booleanValue( state[1]), (JoinPoint) state[2]);
        return null;
    }
    
}
